/*
 * Opens the address in the google_page string resource through SocialPageActivity's web view.
 */
package com.torlarex.johnhageessermons.socialnetwork;

import com.torlarex.johnhageessermons.R;

public class GoogleActivity extends SocialPageActivity {
    public GoogleActivity() {
        super(R.string.google_page);
    }
}
