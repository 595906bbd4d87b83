/*
 * Loads and shows one forum module's statistics as a card of label/value rows, or an empty view if
 * there is nothing to show. onActivityCreated reads the module id, looks up the module info and
 * hides both result views before starting StatisticsLoadTask. The task shows the progress bar,
 * loads the module config if it is missing, then fetches the statistics. onPostExecute turns each
 * non-null counter into a StatisticItem, wraps the items in a StatisticsCard and fades the
 * progress bar out through ProgressFadeListener. The refresh menu item and request code 111 in
 * onActivityResult start the load again.
 */
package com.wellaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticItem;
import com.wellaren.data.forum.ForumModuleInfo;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.service.forum.ServiceResult;
import com.wellaren.task.AsyncLoader;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.browser.ser.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	protected ApplicationContext appContext;
	private StatisticsLoadTask loadTask;
	private CardViewNative statisticsCardView;
	private TextView emptyView;
	protected long moduleId;
	private ForumModuleInfo moduleData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The application object must be an ApplicationContext; its configManager and forumManager
		// are used by every later callback and by the inner card classes.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Get Theme
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			// The theme check is an exact match on "DARK"; any other value picks the light layout.
			// With a null root, the root element's layout params are not applied here.
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Bundle.getLong returns 0 when the argument is absent, so a missing id is looked up as
		// module 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");

		// Get Module Info
		moduleData = appContext.forumManager.getModule(moduleId);

		// CARD
		statisticsCardView = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCardView.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Load
		loadTask = new StatisticsLoadTask();
		// Stored in loadTask so the refresh item can tell whether a load is still running.
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem itemRefresh = menu.findItem(R.id.menu_refresh);
			// A white contrast colour means a dark action bar, so the white icon is used. A colour
			// string that fails to parse is logged, and the icon from the menu resource stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
				itemRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				itemRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh:
			{
				// A new load starts only when none exists or the last one has finished, so
				// repeated taps do not stack requests.
				if (loadTask == null || loadTask.status == AsyncLoader.Status.FINISHED) {
					loadTask = new StatisticsLoadTask();
					loadTask.execute(new Void[0]);
				}
			}
			break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 111:
				// Reloads on request code 111 whatever the resultCode.
				loadTask = new StatisticsLoadTask();
				loadTask.execute(new Void[0]);
				break;
			default:
				break;
		}
	}

	/**
	 * Inner (non-static) class, so it can reach appContext and getString. statisticItems must be
	 * set before init() builds the children.
	 */
	public class StatisticsCard extends CardWithList {
		List<StatisticItem> statisticItems;
		private List<ListObject> rows;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
			header.mTitle = getString(R.string.statistics);

			return header;
		}

		@Override
		protected void initCard() {
			// The card shows no empty view of its own; the fragment's emptyView covers the empty
			// case instead.
			setUseEmptyView(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows are rebuilt from statisticItems on each call, and every row gets the same list
			// icon.
			rows = new ArrayList<>();
			for (StatisticItem item : statisticItems) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.Label;
				row.value = item.Value;
				row.iconResId = R.drawable.ic_view_list_grey600_18dp;
				rows.add(row);
			}
			return rows;
		}

		@Override
		public View setupChildView(ListObject object, View convertView) {
			TextView textMain = (TextView) convertView.findViewById(R.id.row_label);
			TextView textSubordinate = (TextView) convertView.findViewById(R.id.row_value);
			ImageView image = (ImageView) convertView.findViewById(R.id.icon);

			StatisticsRow row = (StatisticsRow) object;

			textMain.setText(row.label);
			// Longer values are cut to 19 characters plus "...": a 25-character value shows as 22
			// characters. A value of exactly 20 is shown whole. The row's click toast shows the
			// full text.
			if (row.value.length() > 20) {
				textSubordinate.setText(row.value.substring(0, 19) + "...");
			} else {
				textSubordinate.setText(row.value);
			}
			image.setImageResource(row.iconResId);
			image.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int getChildLayoutId() {
			// Same mapping as onCreateView: "DARK" selects the dark row layout, anything else the
			// light one.
			if (!appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_light;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			}
		}

		public class StatisticsHeaderCard extends CardHeader {
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public void setupInnerViewElements(View view) {
				if (view != null) {
					SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imageView != null) {
						// A null or empty iconUrl hides the icon view entirely.
						if (TextUtils.isEmpty(iconUrl)) {
							imageView.setVisibility(View.GONE);
						} else {
							try {
								// Passing the old controller lets Fresco reuse it when the header
								// is rebound. A bad URI is logged and leaves the icon as it was.
								imageView.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
										.setTapToRetryEnabled(false)
										.setOldController(imageView.getController())
										.build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView textView = (TextView) view.findViewById(R.id.card_header_title);
					if (textView != null) {
						textView.setText(mTitle);
						// The title colour follows the same theme switch as the layouts.
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Holds one row's label, value and icon resource. Clicking a row shows its full value as a
		 * long toast.
		 */
		public class StatisticsRow extends DefaultListObject {
			public String label;
			public String value;
			public int iconResId;

			public StatisticsRow(Card parentCard) {
				super(parentCard);
				init();
			}

			private void init() {
				setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject object) {
						// On Row click
						StatisticsRow row = (StatisticsRow) object;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	/**
	 * Loads the forum statistics in the background.
	 */
	private final class StatisticsLoadTask extends AsyncLoader {

		@Override
		protected void onPreExecute() {
			try {
				// getView() can be null or lack the bar; the exception is logged so the load still
				// proceeds.
				ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			return loadStatistics();
		}

		private ServiceResult<ForumStatistics> loadStatistics() {
			// Stays null when either service call throws, which onPostExecute treats as a failure.
			ServiceResult<ForumStatistics> result = null;
			try {

				// Module info not loaded yet
				if (moduleData.config == null) {
					// The config is loaded once, before the statistics request. If moduleData is
					// null, the exception here is logged and result stays null.
					appContext.forumManager.loadConfig(moduleId);
				}

				// Get statistics
				result = appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

			return result;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Object data) {
			// doInBackground returns only a ServiceResult or null, so this cast holds.
			ServiceResult<ForumStatistics> result = (ServiceResult<ForumStatistics>) data;

			// If the fragment was detached while loading, the result is dropped and no views are
			// touched, including the progress bar.
			if (isAdded()) {
				if (result != null && result.Success && result.Data != null) {
					// The default DecimalFormat uses the locale's grouping; in a US locale,
					// 1234567 becomes "1,234,567".
					DecimalFormat formatter = new DecimalFormat();
					List<StatisticItem> items = new ArrayList<>();
					// Each counter is added only when non-null. The order is fixed as threads,
					// posts, members, active, online, guests, and absent counters are skipped.
					if (result.Data.TotalThreads != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.total_threads);
						newItem.Value = formatter.format(result.Data.TotalThreads);
						items.add(newItem);
					}
					if (result.Data.TotalPosts != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.total_posts);
						newItem.Value = formatter.format(result.Data.TotalPosts);
						items.add(newItem);
					}
					if (result.Data.TotalMembers != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.total_members);
						newItem.Value = formatter.format(result.Data.TotalMembers);
						items.add(newItem);
					}
					if (result.Data.ActiveMembers != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.active_members);
						newItem.Value = formatter.format(result.Data.ActiveMembers);
						items.add(newItem);
					}
					if (result.Data.TotalOnline != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.total_online);
						newItem.Value = formatter.format(result.Data.TotalOnline);
						items.add(newItem);
					}
					if (result.Data.GuestOnline != null) {
						StatisticItem newItem = new StatisticItem();
						newItem.Label = getString(R.string.guest_online);
						newItem.Value = formatter.format(result.Data.GuestOnline);
						items.add(newItem);
					}

					// When all six counters are null, the empty view is shown as if the load had
					// failed.
					if (items.size() > 0) {
						StatisticsCard card = new StatisticsCard(appContext);
						// initChildren() iterates this list and throws on null, so it is assigned before the
						// card is handed on.
						card.statisticItems = items;
						card.init();
						// The first load attaches the card; later loads replace it in the same
						// view.
						if (statisticsCardView.getCard() == null) {
							statisticsCardView.setCard(card);
						} else {
							statisticsCardView.replaceCard(card);
						}
						statisticsCardView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCardView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}

				} else {
					statisticsCardView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// An empty view without a toast appears when the result is null, for example
					// after an exception in loadStatistics.
					if (result != null && result.Message != null && result.Message.length() > 0) {
						Toast.makeText(getActivity(), result.Message, Toast.LENGTH_LONG).show();
					}
				}

				try {

					// The fade only animates the bar; ProgressFadeListener sets it to GONE when
					// the animation ends. Without that, the bar would reappear once the animation
					// finished.
					if (getView() != null) {
						final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						fadeOut.setAnimationListener(new ProgressFadeListener(progressBar));
						progressBar.startAnimation(fadeOut);
					}

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}
	}

	/**
	 * Holds the progress bar the fade-out was started on and hides it at animation end; the start
	 * and repeat callbacks do nothing.
	 */
	final class ProgressFadeListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressFadeListener(ProgressBar pb) {
			progressBar = pb;
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			progressBar.setVisibility(View.GONE);
		}

	}
}
