/*
 * Shows search suggestion strings as recycler rows and reports a tapped suggestion through a
 * callback. Each row inflates the suggestion layout, and bindItem casts the item to String before
 * setting the row's text. The click callback comes through setListener rather than the
 * constructor.
 */
package com.alberix.mp3.player.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.norledor.base.adapter.BaseRecyclerAdapter;
import com.norledor.base.adapter.BaseViewHolder;
import com.norledor.base.adapter.ItemClickCallback;
import com.alberix.mp3.player.R;

import java.util.List;

public class SuggestionAdapter extends BaseRecyclerAdapter {

	/**
	 * Set only by setListener; row taps read it when they happen, so it must be set before any row
	 * is tapped.
	 */
	private ItemClickCallback<String> listener;

	public SuggestionAdapter(Activity activity, List listItems) {
		super(activity, listItems);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, Object value) {
		// Every element of listItems must be a String, or this cast fails when the row is bound.
		bindHolder((ViewHolder) holder, (String) value);
	}

	public void bindHolder(ViewHolder holder, String string) {
		holder.bindText(string);
	}

	public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_suggestion, parent, false);
		return new ViewHolder(view);
	}

	public void setListener(ItemClickCallback<String> listener) {
		this.listener = listener;
	}

	public class ViewHolder extends BaseViewHolder {

		@BindView(R.id.textView)
		TextView textView;

		@Override
		protected void bind(Object item)
		{
			bindText((String) item);
		}

		public ViewHolder(View itemView)
		{
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listener.onItemClick(getAdapterPosition(), (String) getItem(getAdapterPosition()));
				}
			});
		}

		protected void bindText(String text) {
			textView.setText(text);
		}

	}

}
