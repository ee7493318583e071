/*
 * Opens the address in the facebook_page string resource through SocialPageActivity's web view.
 */
package com.torlarex.johnhageessermons.socialnetwork;

import com.torlarex.johnhageessermons.R;

public class FacebookActivity extends SocialPageActivity {
    public FacebookActivity() {
        super(R.string.facebook_page);
    }
}
