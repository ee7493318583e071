/*
 * Opens the address in the instagram_page string resource through SocialPageActivity's web view.
 */
package com.torlarex.johnhageessermons.socialnetwork;

import com.torlarex.johnhageessermons.R;

public class InstagramActivity extends SocialPageActivity {
    public InstagramActivity() {
        super(R.string.instagram_page);
    }
}
