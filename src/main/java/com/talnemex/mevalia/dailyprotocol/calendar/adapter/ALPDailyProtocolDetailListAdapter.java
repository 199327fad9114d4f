/*
 * Shows one day's consumed food entries as list rows, each with time, food title, amount, the
 * day's unit, the resulting value and kcal. A menu mode string, set by the constructor and by
 * notifyMenuSelection, decides how each row's action button looks: a minus icon for "delete", a
 * pencil for "edit", or hidden for "remove". Tapping the button in delete mode removes the entry
 * from the adapter's list and the database, then refreshes the fragment footer and the list. In
 * edit mode the tap asks the fragment to open the editor for that entry.
 */
package com.talnemex.mevalia.dailyprotocol.calendar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.mevalia.R;
import com.talnemex.mevalia.dailyprotocol.calendar.ALPDailyProtocolDetailFragment;
import com.talnemex.mevalia.database.ALPPersistDatabase;
import com.talnemex.mevalia.model.ALPConsumedFoodEntry;
import com.talnemex.mevalia.model.ALPDay;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ALPDailyProtocolDetailListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private int mListItemResourceId;
	/**
	 * Backs getCount, getItem and removal; delete taps call remove on it, so the list that
	 * getFoodItems returns must be mutable.
	 */
	private List<ALPConsumedFoodEntry> mFoodItems;
	private DecimalFormat mDecimalFormatter;
	private ALPDay mDay;
	/**
	 * Only "delete", "edit" and "remove" change a row's button; any other value leaves it as
	 * inflated or as last bound.
	 */
	private String mMenuSelection;
	private Context mContext;
	/**
	 * Uses the default locale and time zone; SimpleDateFormat is not thread-safe, and it is only
	 * used inside getView.
	 */
	private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat(
			"HH:mm");
	private ALPDailyProtocolDetailFragment mFragment;

	public ALPDailyProtocolDetailListAdapter(Context context,
			int listItemResourceId, ALPDay theDay,
			ALPDailyProtocolDetailFragment fragment) {
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListItemResourceId = listItemResourceId;
		// A null day falls back to an empty day and list, so getCount returns 0 instead of
		// throwing.
		if (theDay != null) {
			this.mDay = theDay;
			this.mFoodItems = theDay.getFoodItems();
		} else {
			this.mDay = new ALPDay();
			this.mFoodItems = new ArrayList<ALPConsumedFoodEntry>();
		}
		// Symbols to format numbers with decimal point character
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(
				Locale.GERMAN);
		// With '.' forced and the pattern "#.##", 1.256 shows as "1.26", 12.5 as "12.5" and 3.0 as
		// "3", with no grouping separators.
		otherSymbols.setDecimalSeparator('.');
		this.mDecimalFormatter = new DecimalFormat("#.##", otherSymbols); // We
																			// are
																			// interested
																			// in
																			// two
																			// decimal
																			// places
																			// max.
																			// (phe)
		this.mMenuSelection = "remove";
		this.mContext = context;
		this.mFragment = fragment;
	}

	/**
	 * notifyDataSetChanged makes visible rows rebind through getView, and that is where the new
	 * mode is applied to recycled rows.
	 */
	public void notifyMenuSelection(String menuSelection, ALPDay aDay) {
		this.mMenuSelection = menuSelection;

		if (aDay != null) {
			this.mDay = aDay;
			this.mFoodItems = aDay.getFoodItems();
		} else {
			this.mDay = new ALPDay();
			this.mFoodItems = new ArrayList<ALPConsumedFoodEntry>();
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mFoodItems.size();
	}

	@Override
	public ALPConsumedFoodEntry getItem(int position) {
		return this.mFoodItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a delete.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout imageLayout;
		ViewHolder viewHolder;

		if (convertView == null) {
			// The holder stored by setTag below lets recycled rows skip the findViewById lookups.
			convertView = this.mLayoutInflater.inflate(
					this.mListItemResourceId, null);

			imageLayout = (LinearLayout) convertView
					.findViewById(R.id.alp_daily_protocol_detail_list_item_image_layout);

			viewHolder = new ViewHolder();
			viewHolder.mTvTime = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_time);
			viewHolder.mTvFoodName = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_food);
			viewHolder.mTvAmount = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_amount);
			viewHolder.mTvPheAmount = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_phe_amount);
			viewHolder.mTvUnit = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_phe_mg);
			viewHolder.mTvKCalAmount = (TextView) convertView
					.findViewById(R.id.tv_daily_protocol_detail_kcal_amount);
			viewHolder.mIvButton = (ImageView) convertView
					.findViewById(R.id.iv_daily_protocol_list_menu_action_button);

			// The mode is applied again below for every non-null entry, so this first pass only
			// matters when the entry is null.
			if (mMenuSelection.equals("delete")) {
				imageLayout.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mIvButton.setBackground(mContext.getResources()
							.getDrawable(R.drawable.iconmonstr_minus));
				} else {
					viewHolder.mIvButton.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.iconmonstr_minus));
				}
			} else if (mMenuSelection.equals("edit")) {
				imageLayout.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mIvButton.setBackground(mContext.getResources()
							.getDrawable(R.drawable.iconmonstr_pencil));
				} else {
					viewHolder.mIvButton.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.iconmonstr_pencil));
				}
			} else if (mMenuSelection.equals("remove")) {
				imageLayout.setVisibility(View.GONE);
				viewHolder.mIvButton.setBackgroundColor(mContext.getResources()
						.getColor(android.R.color.transparent));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

			// The image layout is not kept in the holder, so it is looked up again on each reuse.
			imageLayout = (LinearLayout) convertView
					.findViewById(R.id.alp_daily_protocol_detail_list_item_image_layout);
		}

		ALPConsumedFoodEntry foodItem = this.getItem(position);
		// For a null entry a recycled row keeps its previous texts, tag and click listener.
		if (foodItem != null) {
			// The timestamp is in UNIX seconds, but we require milliseconds so
			// we multiply by 1000.
			Date consumedTimeDate = new Date(
					foodItem.getTime_timestamp() * 1000L);
			String consumedTimeString = mTimeFormatter.format(consumedTimeDate);
			viewHolder.mTvTime.setText(consumedTimeString);
			viewHolder.mTvFoodName.setText(foodItem.getProductTitle());
			viewHolder.mTvAmount.setText(foodItem.getMultiplierString());
			// The unit comes from the day, not the entry, so every row shows the same unit.
			viewHolder.mTvUnit.setText(mDay.getUnitString());
			viewHolder.mTvPheAmount.setText(mDecimalFormatter.format(foodItem
					.getResultingValue()));
			viewHolder.mTvKCalAmount.setText(mDecimalFormatter.format(foodItem
					.getkCalAmount()));

			if (mMenuSelection.equals("delete")) {
				imageLayout.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mIvButton.setBackground(mContext.getResources()
							.getDrawable(R.drawable.iconmonstr_minus));
				} else {
					viewHolder.mIvButton.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.iconmonstr_minus));
				}
			} else if (mMenuSelection.equals("edit")) {
				imageLayout.setVisibility(View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					viewHolder.mIvButton.setBackground(mContext.getResources()
							.getDrawable(R.drawable.iconmonstr_pencil));
				} else {
					viewHolder.mIvButton.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.iconmonstr_pencil));
				}
			} else if (mMenuSelection.equals("remove")) {
				imageLayout.setVisibility(View.GONE);
				viewHolder.mIvButton.setBackgroundColor(mContext.getResources()
						.getColor(android.R.color.transparent));
			}

			// Handle the delete and edit button click events
			final View parentView = (View) viewHolder.mIvButton.getParent();
			final View buttonView = viewHolder.mIvButton;
			// Each bind stores the current position, so a recycled button reports its new row when
			// tapped.
			buttonView.setTag(Integer.valueOf(position));
			// Posting waits until layout is done, so getHitRect returns real bounds. A button at
			// (10,10)-(58,58) gets a touch area of (-30,-30)-(98,98), 40 pixels wider on each
			// side. A view holds one touch delegate, so each bind replaces the previous one.
			buttonView.post(new Runnable() {

				@Override
				public void run() {
					// Enlarge the button's tap area through a touch delegate
					// on its parent once the layout is done.
					Rect r = new Rect();
					buttonView.getHitRect(r);
					r.top -= 40;
					r.bottom += 40;
					r.right += 40;
					r.left -= 40;
					parentView.setTouchDelegate(new TouchDelegate(r, buttonView));
				}
			});

			// A new listener replaces the old one on every bind; it reads mMenuSelection at tap
			// time, not bind time.
			viewHolder.mIvButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Integer index = (Integer) view.getTag();
					if (mMenuSelection.equals("delete")) {

						// Removing by index shifts later entries down, so notifyDataSetChanged is
						// needed to rebind the position tags.
						ALPConsumedFoodEntry entry = mFoodItems.remove(index
								.intValue());

						// The database is opened for this one delete and closed right after.
						ALPPersistDatabase db = new ALPPersistDatabase(mContext);
						db.open();
						db.deleteFoodEntry(entry);
						db.close();

						// The footer is refreshed after the database delete, so it reflects the
						// removed entry.
						mFragment.updateFooter();

						notifyDataSetChanged();
					} else if (mMenuSelection.equals("edit")) {
						// The editor gets the entry's consumed id rather than its list position.
						mFragment.startEditActivity(mFoodItems.get(index)
								.getConsumedId());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches a row's child views, stored as the row's tag.
	 */
	private class ViewHolder {
		TextView mTvTime;
		TextView mTvFoodName;
		TextView mTvAmount;
		TextView mTvPheAmount;
		TextView mTvUnit;
		TextView mTvKCalAmount;
		ImageView mIvButton;
	}
}
