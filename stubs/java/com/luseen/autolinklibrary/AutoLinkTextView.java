// Stand-in for AutoLinkTextView (not served by any registry): a TextView that finds the hashtags,
// mentions, URLs, phone numbers or e-mail addresses of the enabled modes in the text it is given,
// colours them and makes them clickable; a click calls the listener with the mode and the match.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w#])#\\w+");
    private static final Pattern MENTION = Pattern.compile("(?<![\\w@])@\\w+");
    private static final Pattern URL = Pattern.compile(
            "(?i)\\b(?:https?://|www\\.)[^\\s<>\"]+[^\\s<>\".,;:!?)]|\\b[a-z0-9-]+(?:\\.[a-z0-9-]+)*\\.(?:com|org|net|in|edu|gov|io)(?:/[^\\s<>\"]*[^\\s<>\".,;:!?)])?\\b");
    private static final Pattern PHONE = Pattern.compile("(?<![\\w@.])\\+?\\d[\\d\\s-]{5,}\\d(?![\\w@])");
    private static final Pattern EMAIL = Pattern.compile("[\\w.%+-]+@[\\w-]+(?:\\.[\\w-]+)*\\.[a-zA-Z]{2,}");

    private final List<AutoLinkMode> modes = new ArrayList<AutoLinkMode>();
    private AutoLinkOnClickListener listener;
    private boolean underLine = false;
    private int defaultColor = 0xFF0277BD;
    /**
     * Only URL links get a colour of their own. The library also has setters for hashtag, mention,
     * phone, e-mail and custom colours, which this stub lacks, so those links all use
     * defaultColor.
     */
    private int urlModeColor = defaultColor;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void enableUnderLine() {
        underLine = true;
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void setAutoLinkText(String text) {
        setText(text);
    }

    /** Every text set, through setText as well, is searched for the links of the enabled modes. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (modes == null || text == null || modes.isEmpty()) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        boolean[] taken = new boolean[text.length()];
        // E-mail first, so an address is not also taken as a URL, mention or phone number.
        AutoLinkMode[] order = {AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_HASHTAG};
        for (AutoLinkMode mode : order) {
            Pattern pattern = patternOf(mode);
            if (!modes.contains(mode) || pattern == null) {
                continue;
            }
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                if (isFree(taken, m.start(), m.end())) {
                    for (int i = m.start(); i < m.end(); i++) {
                        taken[i] = true;
                    }
                    spannable.setSpan(new LinkSpan(mode, m.group()), m.start(), m.end(), 0);
                }
            }
        }
        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private Pattern patternOf(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG;
            case MODE_MENTION:
                return MENTION;
            case MODE_URL:
                return URL;
            case MODE_PHONE:
                return PHONE;
            case MODE_EMAIL:
                return EMAIL;
            // MODE_CUSTOM reaches this branch, so it never links anything here. The library
            // matches it with the pattern given to setCustomRegex, which this stub lacks.
            default:
                return null;
        }
    }

    private static boolean isFree(boolean[] taken, int start, int end) {
        for (int i = start; i < end; i++) {
            if (taken[i]) {
                return false;
            }
        }
        return end > start;
    }

    private class LinkSpan extends ClickableSpan {

        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mode == AutoLinkMode.MODE_URL ? urlModeColor : defaultColor);
            ds.setUnderlineText(underLine);
        }
    }
}
