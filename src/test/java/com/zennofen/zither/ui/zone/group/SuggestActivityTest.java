/*
 * Checks that the feedback screen loads the show-problem page with the signed-in user's token in
 * its query.
 */
package com.zennofen.zither.ui.zone.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennofen.zither.R;
import com.zennofen.zither.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SuggestActivityTest extends ServerTest {

    /**
     * Depth-first search that returns the first WebView in pre-order, or null if there is none.
     * The instanceof check in the loop condition ends the loop at once for a view that is not a
     * group.
     */
    private static WebView webIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webIn(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void feedbackOpensTheShowProblemPageOfTheSignedInUser() {
        String token = loginAs("10001").token;
        SuggestActivity screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        WebView web = webIn(screen.findViewById(R.id.layout_suggest));
        assertEquals("http://app.example/index.php?r=api/show-problem&token=" + token, shadowOf(web).getLastLoadedUrl());
    }
}
