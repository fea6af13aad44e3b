/*
 * Builds a search box from the view_search layout. It passes typing, the search key, the search
 * button and the clear button to the listeners it holds. Suggestion visibility depends on three
 * things: the collapsed flag, the adapter's item count and an observer registered on that adapter.
 * Typing resets collapsed to false and calls onQueryTextChange. setQuery fires a text change and
 * then a submit, in that order.
 */
package com.alberix.mp3.player.customview.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberix.mp3.player.R;

/**
 * Search box with a search button, a clear button and a suggestion list under it. The list shows
 * while its adapter has items, until collapse hides it; the next text change lets it show again.
 */
public class SearchView extends LinearLayout {

    /**
     * Called when the search button is tapped. Nothing is submitted by this view itself.
     */
    public interface OnSearchClickListener {
        void onSearchClick();
    }

    /**
     * The return values of both methods are ignored by this view.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * Called after the box has been emptied.
     */
    public interface OnClearClickListener {
        void onClearClick();
    }

    private EditText editText;
    private RecyclerView suggestionList;
    private RecyclerView.Adapter adapter;
    /**
     * Set by collapse and cleared by any text change. While true, the list stays hidden even if
     * the adapter has items.
     */
    private boolean collapsed;

    private OnSearchClickListener searchClickListener;
    private OnQueryTextListener queryTextListener;
    private OnClearClickListener clearClickListener;

    /**
     * Only changes that can alter the item count are watched, and each one re-checks whether the
     * list should show.
     */
    private final RecyclerView.AdapterDataObserver suggestionObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSuggestions();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateSuggestions();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateSuggestions();
        }
    };

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search, this);
        editText = findViewById(R.id.searchEditText);
        suggestionList = findViewById(R.id.suggestionRecyclerView);
        suggestionList.setLayoutManager(new LinearLayoutManager(context));

        findViewById(R.id.searchButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onSearchClick();
                }
            }
        });
        findViewById(R.id.clearButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged first. So the change listener gets an
                // empty string before onClearClick runs.
                editText.setText("");
                if (clearClickListener != null) {
                    clearClickListener.onClearClick();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Other editor actions return false, so
                // the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit reopens the suggestions after a collapse, as long as the adapter has
                // items.
                collapsed = false;
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
                updateSuggestions();
            }
        });
    }

    public String getQuery() {
        return editText.getText().toString();
    }

    /**
     * Puts the text in the box, which counts as a text change, and then submits it.
     */
    public void setQuery(String query) {
        editText.setText(query);
        // Moves the caret to the end of the new text, so further typing appends to it.
        editText.setSelection(editText.length());
        submit();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Sets the suggestion list's adapter. The list follows the adapter's item count from now on.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is detached first, so its later changes no longer show or hide this
        // list.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(suggestionObserver);
        }
        this.adapter = adapter;
        suggestionList.setAdapter(adapter);
        // Needs a non-null adapter, because the observer is registered on it directly.
        adapter.registerAdapterDataObserver(suggestionObserver);
        updateSuggestions();
    }

    /**
     * Hides the suggestions and the soft keyboard.
     */
    public void collapse() {
        collapsed = true;
        updateSuggestions();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the box's window token, so the keyboard is hidden for the window this view is in.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnClearClickListener(OnClearClickListener listener) {
        this.clearClickListener = listener;
    }

    private void submit() {
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(getQuery());
        }
    }

    private void updateSuggestions() {
        // Example: with 3 items and collapsed false the list is shown. With 0 items, or after
        // collapse, it is gone.
        boolean show = !collapsed && adapter != null && adapter.getItemCount() > 0;
        suggestionList.setVisibility(show ? VISIBLE : GONE);
    }
}
