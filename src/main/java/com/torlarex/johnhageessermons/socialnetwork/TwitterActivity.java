/*
 * Opens the address in the twitter_page string resource through SocialPageActivity's web view.
 */
package com.torlarex.johnhageessermons.socialnetwork;

import com.torlarex.johnhageessermons.R;

public class TwitterActivity extends SocialPageActivity {
    public TwitterActivity() {
        super(R.string.twitter_page);
    }
}
