/*
 * Binds exit ads to rows of a list view, one row per AdInfo, showing its title, description and an
 * icon taken from a bitmap map keyed by the ad's id. The ad list comes in through the constructor.
 * The icons, listener, affiliate JSON and placement come in through setters, and the icon map must
 * be set before rows are drawn. Tapping a row's button reports the click, opens the ad's click
 * URL, tells the listener and sends a click event carrying the affiliate JSON and placement.
 */
package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.up.ads.adapter.exit.inner.ExitAdListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.constants.Encoding;
import com.up.ads.common.util.ResourceUtil;
import com.up.ads.common.util.Tracker;
import com.up.ads.decode.Names;
import com.up.ads.report.ClickReporter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerListExitItemAdapter extends BaseAdapter {

	/**
	 * getCount and getItem read this list directly, so its size is the number of rows and
	 * positions index into it.
	 */
	private List<AdInfo> adInfos;
	
	/**
	 * Icons keyed by AdInfo.id, read when each row is bound.
	 */
	private Map<String, Bitmap> bitmaps;
	
	private LayoutInflater inflater;
	
	private ExitAdListener listener;
	
	private Context context;
	
	/**
	 * Held raw; it is URL-encoded only when a click event is built.
	 */
	private String affJson;
	
	private String placement;
	
	public InnerListExitItemAdapter(Context context, List<AdInfo> adInfos) {
		this.inflater = LayoutInflater.from(context);
		this.adInfos = adInfos;
		this.context = context;
	}
	
	public void setBitmaps(Map<String, Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}
	
	public void setListener(ExitAdListener listener) {
		this.listener = listener;
	}
	
	public void setAffJson(String affJson) {
		this.affJson = affJson;
	}
	
	public void setPlacement(String placement) {
		this.placement = placement;
	}

	@Override
	public int getCount() {
		return adInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return adInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the ad.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			// A new row is inflated and its views looked up once, then cached in a holder stored
			// as the view's tag. A recycled row takes the holder back from the tag, so only its
			// contents are rebound.
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtil.getResourceId(context, Names.TYPE_LAYOUT, "ad_activity_exit_list_item"), null);
				holder = new ViewHolder();
				holder.titleView = convertView.findViewById(ResourceUtil.getResourceId(context, Names.TYPE_ID, "ad_inner_exit_list_item_title"));
				holder.descriptionView = convertView.findViewById(ResourceUtil.getResourceId(context, Names.TYPE_ID, "ad_inner_exit_list_item_desc"));
				holder.button = convertView.findViewById(ResourceUtil.getResourceId(context, Names.TYPE_ID, "ad_inner_exit_list_item_free"));
				holder.iconView = convertView.findViewById(ResourceUtil.getResourceId(context, Names.TYPE_ID, "ad_inner_exit_list_item_icon"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final so the click listener captures this row's ad. The listener is replaced on
			// every bind, so a recycled row never fires for the ad it showed before.
			final AdInfo innerAdInfo = adInfos.get(position);
			holder.titleView.setText(innerAdInfo.title);
			holder.descriptionView.setText(innerAdInfo.description);
			holder.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reported before opening, so the click is counted even when no app can handle
					// the URL.
					ClickReporter.report(innerAdInfo.trackingId);
					try {
						// A failure to start the viewer is caught here, so the listener and the
						// click event still run.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(innerAdInfo.clickUrl)));
					} catch (Throwable t) {
						Tracker.getInstance().logError("InnerListExitItemAdapter open: " + t.getMessage());
					}
					if (listener != null) {
						listener.onAdClicked();
					}
					// Tracking errors are logged here. Reaching this point means the click has
					// already been reported and the ad opened where an app could open it.
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						// Only the affiliate JSON is optional; placement and package go into the
						// map even when null.
						if (affJson != null) {
							map.put(Names.KEY_AFF_JSON, URLEncoder.encode(affJson, Encoding.CHARSET));
						}
						map.put(Names.KEY_PLACEMENT, placement);
						map.put("__click_pkg", innerAdInfo.packageName);
						Tracker.getInstance().event("_NEW_INNER_CLICK").params(map).send();
					} catch (Throwable t) {
						Tracker.getInstance().logError("InnerListExitItemAdapter click: " + t.getMessage());
					}
				}
			});
			
			holder.iconView.setImageBitmap(bitmaps.get(innerAdInfo.id));
		} catch (Throwable t) {
			Tracker.getInstance().logError("InnerListExitItemAdapter getView: " + t.getMessage());
		}
		return convertView;
	}

}
