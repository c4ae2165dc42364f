package com.zennofen.zither.ui.tools.opemLibrary.CustomView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennofen.zither.R;

/**
 * Search box of the score library: a search icon, the input (search_et_input) and a delete icon
 * (search_iv_delete) shown while there is text. Text changes go to the SearchViewListener; the
 * screen handles the keyboard's search key and the delete icon itself.
 */
public class MySearchView extends LinearLayout {

    private final ImageView ivDelete;
    private SearchViewListener listener;

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.opem_search_view, this, true);
        EditText etInput = (EditText) findViewById(R.id.search_et_input);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (listener != null) {
                    listener.onRefreshAutoComplete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }
}
