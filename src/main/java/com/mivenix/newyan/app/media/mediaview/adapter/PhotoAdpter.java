/*
 * Shows media items as a date-sectioned grid in a RecyclerView, with an optional multi-select
 * mode. changeHead rebuilds mViewData from mDatas by putting a header model before the first item
 * of each new date. Binding, span lookup and clicks all index into mViewData, so it must be
 * rebuilt through iNotifyDataSetChanged whenever mDatas changes. The selection lives in
 * mCheckDatas; it is filled by the checkbox listener or by setCheckDataAll, and checkChange
 * reports its size. Local items with no thumbnail file get one made on a background thread, which
 * posts to mHandler to save the item and refresh its row.
 */
package com.mivenix.newyan.app.media.mediaview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.media.activity.PhotoViewActivity;
import com.mivenix.newyan.component.SquareLayout;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoAdpter extends BaseRecyclerViewAdpter {

	/**
	 * Display list: source items plus one header model per date, in the order changeHead builds
	 * it. RecyclerView positions index into this list.
	 */
	ArrayList<MediaModel> mViewData = new ArrayList<>();
	/**
	 * Source items in source order. The constructor keeps the caller's list itself, so the
	 * caller's later edits show up after the next changeHead.
	 */
	ArrayList<MediaModel> mDatas = new ArrayList<>();
	/**
	 * Selected items. The checkbox listener checks contains before adding, so an item is added at
	 * most once that way.
	 */
	ArrayList<MediaModel> mCheckDatas = new ArrayList<>();
	/**
	 * Items grouped by date string, in order of each date's first appearance. In the code shown,
	 * only changeHead writes it.
	 */
	LinkedHashMap<String, List<MediaModel>> mMap = new LinkedHashMap<>();
	OnCheckChangeListener mOnCheckChangeListener;
	boolean isCheckDataAll = false;
	/**
	 * In selection mode, checkboxes are shown and a tap toggles selection instead of opening the
	 * item.
	 */
	boolean isCheck = false;

	private final DisplayImageOptions mOptions;

	public PhotoAdpter(Context context, int EmptyResid, String EmptyStr, ArrayList<MediaModel> datas) {
		super(context);
		this.mEmptyStr = EmptyStr;
		this.mEmptyIconResId = EmptyResid;
		// The display list is built here so that it is ready before the first bind.
		mDatas = datas;
		changeHead();
		mOptions = SimplifyFactory.getImageOption();
	}

	public void setmOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
		this.mOnCheckChangeListener = mOnCheckChangeListener;
	}

	public boolean isCheck() {
		return isCheck;
	}

	/**
	 * Replaces the whole selection with either every source item or none, then rebinds all rows so
	 * the checkboxes match.
	 */
	public void setCheckDataAll(boolean isAll) {
		this.isCheckDataAll = isAll;
		mCheckDatas.clear();
		if (isCheckDataAll) {
			mCheckDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	/**
	 * After a data reload, empties the selection, or refills it with every current item if
	 * select-all was in force, then reports the counts.
	 */
	public void onRefreshData() {
		mCheckDatas.clear();
		if (isCheckDataAll) {
			mCheckDatas.addAll(mDatas);
		}
		checkChange();
	}

	public void checkChange() {
		if (mOnCheckChangeListener != null) {
			mOnCheckChangeListener.onCheckChange(mCheckDatas.size(), mDatas.size());
		}
		// The flag is recomputed after the listener runs. An empty source never counts as all
		// selected.
		isCheckDataAll = !mDatas.isEmpty() && mCheckDatas.size() == mDatas.size();
	}

	/**
	 * Example: dates A, A, B give mViewData [header A, A1, A2, header B, B1]. A header is added
	 * only at the first occurrence of a date, so A, B, A gives [header A, A1, header B, B1, A2]
	 * and A2 sits under B's header.
	 */
	public void changeHead() {
		mMap.clear();
		mViewData.clear();

		for (MediaModel data : mDatas) {
			String date = data.getDate();
			// True when the date has not been seen yet, so a header is needed.
			boolean isHave = !mMap.containsKey(date);
			NM.e(this, "date:" + date + ";have:" + isHave);

			List<MediaModel> datas = null;
			if (isHave) {
				datas = new ArrayList<>();
				MediaModel pm = new MediaModel();
				pm.setDate(date);
				pm.isHead = true;
				mViewData.add(pm);
				mMap.put(date, datas);
			} else {
				datas = mMap.get(date);
			}
			datas.add(data);
			mViewData.add(data);
		}
	}

	public void iNotifyDataSetChanged() {
		changeHead();
		notifyDataSetChanged();
	}

	public void clear() {
		mViewData.clear();
		mDatas.clear();
	}

	/**
	 * The empty view's height is mHeight minus the tab, toolbar and item_wifi dimensions.
	 */
	@Override public int getEmptyHeight() {
		return mHeight -
				getPSByDId(R.dimen.tab_height) -
				getPSByDId(R.dimen.toolbarheight) -
				getPSByDId(R.dimen.item_wifi_height);
	}

	@Override public boolean isEmpty() {
		return mViewData.isEmpty();
	}

	@Override public int getCustomItemViewType(int position) {
		return 0;
	}

	@Override public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_photo, parent, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	/**
	 * A header row shows only its date text. An item row shows the image, a play badge for type 1,
	 * and the checkbox.
	 */
	@Override public void onCustomBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		final MediaModel item = mViewData.get(position);
		final ViewHolder holder = (ViewHolder) vh;
		// The click and checkbox callbacks look up mViewData by this stored position, so it must
		// be set before setChecked below fires them.
		holder.position = position;
		if (mViewData.get(position).isHead) {
			holder.tv_head.setText(item.getDate());
			holder.tv_head.setVisibility(View.VISIBLE);
			holder.fl_content.setVisibility(View.GONE);
		} else {
			holder.tv_head.setVisibility(View.GONE);
			holder.fl_content.setVisibility(View.VISIBLE);
			// Only local items load an image here. For other items the image view keeps whatever
			// it last showed.
			if (item.isLocation()) {
				String imagePath = null;
				// The thumbnail is used only if its path is set and the file exists. Otherwise
				// imagePath stays null and the view is cleared below while the thread works.
				if (!TextUtils.isEmpty(item.getThumpath()) && new File(item.getThumpath()).exists()) {
					imagePath = item.getThumpath();
				} else {
					// Generate the missing thumbnail off the UI thread, then refresh the item via mHandler
					new Thread(new Runnable() {
						@Override public void run() {
							String thumpath;
							// Type 1 is treated as video, both here and for the play badge and the
							// click action.
							if (item.getType() == 1) {
								thumpath = PhotoUtil.saveVideoThumbnail(item.getPath());
							} else {
								thumpath = PhotoUtil.savePhotoThumbnail(item.getPath());
							}
							NM.e(this, item.getPath());
							item.setThumpath(thumpath);
							mHandler.obtainMessage(0, item).sendToTarget();
						}
					}).start();
				}
				String uri = "file://" + imagePath;
				if (!TextUtils.isEmpty(imagePath)) {
					ImageLoader.getInstance().displayImage(uri,
							new ImageViewAware(holder.iv_image), mOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// A freshly loaded drawable has no color filter, so in
									// selection mode the dimming of a selected item is applied
									// again.
									if (isCheck) {
										boolean have = mCheckDatas.contains(item);
										if (have) {
											ViewtoDack(holder.iv_image);
										} else {
											ViewtoLight(holder.iv_image);
										}
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (isCheck) {
										boolean have = mCheckDatas.contains(item);
										if (have) {
											ViewtoDack(holder.iv_image);
										} else {
											ViewtoLight(holder.iv_image);
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				} else {
					// Cancelling stops an earlier request for this recycled view from later
					// setting a stale image.
					ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
					holder.iv_image.setImageDrawable(null);
				}
			}

			if (item.getType() == 1) {
				holder.img_video.setVisibility(View.VISIBLE);
			} else {
				holder.img_video.setVisibility(View.GONE);
			}
			if (isCheck) {
				boolean have = mCheckDatas.contains(item);
				holder.cxb_select.setVisibility(View.VISIBLE);
				// setChecked fires onCheckedChanged for this item. Because the state already
				// matches mCheckDatas, its contains checks leave the selection unchanged, and it
				// only reports the counts.
				holder.cxb_select.setChecked(have);
			} else {
				// If the recycled checkbox was checked, this fires onCheckedChanged, which removes
				// the item from mCheckDatas if it is there.
				holder.cxb_select.setChecked(false);
				holder.cxb_select.setVisibility(View.GONE);
				ViewtoLight(holder.iv_image);
			}
		}
	}

	/**
	 * The Handler is built without a Looper, so it runs on the thread that creates the adapter.
	 * The thumbnail thread posts the item with what 0.
	 */
	Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MediaModel item = (MediaModel) msg.obj;
			// The item is found by identity, not equals, because positions may have shifted while
			// the thumbnail was being made. If the item is no longer shown, it is saved but not
			// refreshed; nor is it when no thumbnail could be made, as the rebind would start the
			// same attempt again at once.
			int count = mViewData.size();
			int position = -1;
			// The new thumbnail path is saved whether or not the item is still displayed.
			item.save();
			for (int i = 0; i < count; i++) {
				if (mViewData.get(i) == item) {
					position = i;
					break;
				}
			}
			if (position != -1 && item.getThumpath() != null) {
				notifyItemChanged(position);
			}
		}
	};

	/**
	 * Multiplies the current drawable by gray to dim a selected image. If the view has no drawable
	 * yet, nothing happens.
	 */
	public void ViewtoDack(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (null != drawable) {
			drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Removes the gray filter. If the view has no drawable, nothing happens.
	 */
	public void ViewtoLight(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (null != drawable) {
			drawable.clearColorFilter();
			imageView.setImageDrawable(drawable);
		}
	}

	@Override public int getEmptyLayoutId() {
		return 0;
	}

	@Override public int getDataCount() {
		return mViewData.size();
	}

	/**
	 * Calls delete on each selected model. The three lists are left untouched, and the method
	 * returns true in every case.
	 */
	public boolean deleteSelectData() {
		System.out.print(mCheckDatas.size());
		for (MediaModel model : mCheckDatas) {
			model.delete();
		}
		return true;
	}

	public void clearAllSelect() {
		mCheckDatas.clear();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
		TextView tv_head;
		ImageView iv_image;
		CheckBox cxb_select;
		SquareLayout fl_content;
		ImageView img_video;
		private int position;

		public ViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			tv_head = (TextView) itemView.findViewById(R.id.tv_head);
			iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
			cxb_select = (CheckBox) itemView.findViewById(R.id.cxb_select);
			fl_content = (SquareLayout) itemView.findViewById(R.id.fl_content);
			img_video = (ImageView) itemView.findViewById(R.id.ibtn_play);
			cxb_select.setOnCheckedChangeListener(this);
		}

		/**
		 * Outside selection mode, a photo (type 0) opens the viewer with all of mDatas and its
		 * index in mDatas, which differs from the display index because headers are not counted. A
		 * video opens a chooser. In selection mode, a tap flips the checkbox, and onCheckedChanged
		 * handles the change.
		 */
		@Override public void onClick(View v) {
			if (!mViewData.get(position).isHead && !isCheck) {
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				MediaModel now = mViewData.get(position);
				if (now.getType() == 0) {
					intent.putExtra("DATA", mDatas);
					intent.putExtra("POSITION", mDatas.indexOf(now));
					mContext.startActivity(intent);
				}
				if (now.getType() == 1) {
					//使用系统API打开
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.addCategory(Intent.CATEGORY_DEFAULT);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Uri contentUri = FileProvider.getUriForFile(mContext,
								"com.mivenix.newyan.fileprovider",
								new File(now.getPath()));
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						it.setDataAndType(contentUri, "video/*");
					} else {
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromFile(new File(now.getPath()));
						it.setDataAndType(uri, "video/*");
					}
					mContext.startActivity(Intent.createChooser(it, mContext.getResources().getString(R.string.title_playvideo)));
				}
			} else if (!mViewData.get(position).isHead && isCheck) {
				cxb_select.setChecked(!cxb_select.isChecked());
			}
		}

		@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Dims or undims the image only when the selection actually changes, but reports the
			// counts on every call.
			MediaModel mMediaModel = mViewData.get(position);
			if (isChecked) {
				if (!mCheckDatas.contains(mMediaModel)) {
					mCheckDatas.add(mViewData.get(position));
					ViewtoDack(iv_image);
				}
			} else {
				if (mCheckDatas.contains(mMediaModel)) {
					mCheckDatas.remove(mMediaModel);
					ViewtoLight(iv_image);
				}
			}
			checkChange();
		}
	}

	public class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
		@Override public int getSpanSize(int position) {
			// Assumes a grid four columns wide: the empty view and headers fill a row, and each
			// item takes one cell. isEmpty is tested first because mViewData has no entry for the
			// empty view's position.
			return isEmpty() ? 4 : mViewData.get(position).isHead ? 4 : 1;
		}
	}

	public PhotoSpanSizeLookup getPhotoSpanSizeLookup() {
		return new PhotoSpanSizeLookup();
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public ArrayList<MediaModel> getmViewData() {
		return mViewData;
	}

}
