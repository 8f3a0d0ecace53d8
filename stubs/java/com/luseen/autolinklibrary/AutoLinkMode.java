// Stand-in for AutoLinkTextView's AutoLinkMode (not served by any registry): the kinds of link found.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_HASHTAG, MODE_MENTION, MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_CUSTOM
}
