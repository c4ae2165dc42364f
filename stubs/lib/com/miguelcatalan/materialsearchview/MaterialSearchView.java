// Stand-in for the MaterialSearchView library (not served by any registry): a search bar that a
// menu item opens over the toolbar, reporting typed and submitted text and its opening/closing.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText input;
    private OnQueryTextListener queryListener;
    private SearchViewListener viewListener;
    private boolean open;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        TextView back = button(context, "\u2190");
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(android.R.string.search_go);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackgroundColor(Color.TRANSPARENT);
        TextView clear = button(context, "\u2715");
        bar.addView(back);
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(clear);
        addView(bar, new LayoutParams(-1, -2));
        setVisibility(GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (open && queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (queryListener != null && !queryListener.onQueryTextSubmit(input.getText().toString())) {
                    keyboard(false);
                }
                return true;
            }
        });
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(20);
        b.setTextColor(Color.DKGRAY);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** No voice search in this stand-in; only turning it off is called. */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        viewListener = listener;
    }

    /** Kept for the suggestion list, which this stand-in does not show. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    }

    /** The item opens the search bar when tapped. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return open;
    }

    private void showSearch() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        input.requestFocus();
        keyboard(true);
        if (viewListener != null) {
            viewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        input.setText("");
        input.clearFocus();
        keyboard(false);
        setVisibility(GONE);
        if (viewListener != null) {
            viewListener.onSearchViewClosed();
        }
    }

    private void keyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(input, 0);
        } else {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
