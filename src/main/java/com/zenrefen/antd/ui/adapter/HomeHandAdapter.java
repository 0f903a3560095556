/*
 * Shows each scene as a cell with an icon and a name, in the order of the scene ID list, and looks
 * each scene up in the shared scene map. Each cell is a quarter of the screen width, which is
 * measured once in the constructor. Tapping a cell's icon sends a request through NetSDK to switch
 * the scene's status between "1" and "2". The adapter never changes the status itself, so a cell
 * only shows the new status after the map is updated and the list is rebound.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;

import java.util.List;
import java.util.Map;

public class HomeHandAdapter extends RecyclerView.Adapter<HomeHandAdapter.ViewHolder> {
	private LayoutInflater mInflater;
	private List<String> mSceneId;
	private Map<String, SceneInfo> mSceneMap;
	private Context context;
	private int width;
	private int height;

	public HomeHandAdapter(Context context, List<String> sceneID, Map<String, SceneInfo> mSceneMap) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mSceneId = sceneID;
		this.mSceneMap = mSceneMap;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}
	

	public class ViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout llHand;
		public ImageView ivHand;
		public TextView tvHand;
		/**
		 * Holds the text colors from the layout, saved before any bind changes them, so cells with
		 * other statuses can be given them back.
		 */
		private ColorStateList tvHandDefaultColors;

		public ViewHolder(View itemView) {
			super(itemView);
			llHand = (LinearLayout) itemView.findViewById(R.id.ll_home_hand_item_root);
			tvHand = (TextView) itemView.findViewById(R.id.tv_hand_item);
			tvHandDefaultColors = tvHand.getTextColors();
			ivHand = (ImageView) itemView.findViewById(R.id.iv_hand_item);
			// The width is set once per holder. On a screen 1080 pixels wide, each cell is 1080 /
			// 4 = 270 pixels.
			llHand.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.MATCH_PARENT));
			ivHand.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read at click time rather than captured at bind, because a
					// recycled holder may now show another scene. NO_POSITION means the item has
					// left the adapter or a layout is still pending.
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					SceneInfo sceneInfo = mSceneMap.get(mSceneId.get(position));
					if (sceneInfo != null) {
						String status = sceneInfo.getStatus();
						String gwID = sceneInfo.getGwID();
						String sceneID = sceneInfo.getSceneID();
						String sceneName = sceneInfo.getName();
						String icon = sceneInfo.getIcon();
						// toggle the scene between its two states
						if ("1".equals(status)) {
							// Status "1" asks for "2", and status "2" asks for "1". Any other
							// status sends nothing.
							NetSDK.sendSetSceneMsg(gwID, "0", sceneID, sceneName, icon, "2");
						} else if ("2".equals(status)) {
							NetSDK.sendSetSceneMsg(gwID, "0", sceneID, sceneName, icon, "1");
						}
					}
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.home_hand_item, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SceneInfo sceneInfo = mSceneMap.get(mSceneId.get(position));
		String status = sceneInfo.getStatus();
		String sceneIcon = sceneInfo.getIcon();
		// Icon codes "0" to "11" each pick a drawable. Any other code falls back to the same
		// drawable as "0".
		switch (sceneIcon) {
		case "0":
			holder.ivHand.setImageResource(R.drawable.scene_icon_gohome_normal);
			break;
		case "1":
			holder.ivHand.setImageResource(R.drawable.scene_icon_goout_normal);
			break;
		case "2":
			holder.ivHand.setImageResource(R.drawable.scene_icon_sleep_normal);
			break;
		case "3":
			holder.ivHand.setImageResource(R.drawable.scene_icon_light_on_normal);
			break;
		case "4":
			holder.ivHand.setImageResource(R.drawable.scene_icon_getup_normal);
			break;
		case "5":
			holder.ivHand.setImageResource(R.drawable.scene_icon_cinema_normal);
			break;
		case "6":
			holder.ivHand.setImageResource(R.drawable.scene_icon_customer_normal);
			break;
		case "7":
			holder.ivHand.setImageResource(R.drawable.scene_icon_sport_normal);
			break;
		case "8":
			holder.ivHand.setImageResource(R.drawable.scene_icon_eat_normal);
			break;
		case "9":
			holder.ivHand.setImageResource(R.drawable.scene_icon_full_on_normal);
			break;
		case "10":
			holder.ivHand.setImageResource(R.drawable.scene_icon_full_off_normal);
			break;
		case "11":
			holder.ivHand.setImageResource(R.drawable.scene_icon_user_define_normal);
			break;
		default:
			holder.ivHand.setImageResource(R.drawable.scene_icon_gohome_normal);
			break;
		}
		if ("1".equals(status)) {
			holder.tvHand.setTextColor(Color.BLACK);
		} else if ("2".equals(status)) {
			holder.tvHand.setTextColor(Color.RED);
		} else {
			// Other statuses get the saved colors back, since a recycled holder may still carry
			// black or red from an earlier scene.
			holder.tvHand.setTextColor(holder.tvHandDefaultColors);
		}
		holder.tvHand.setText(sceneInfo.getName());
	}

	@Override
	public int getItemCount() {
		return mSceneId.size();
	}
}
