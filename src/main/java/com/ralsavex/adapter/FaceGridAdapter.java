/*
 * Shows face images in a grid, one per name in the supplied list. getView reuses convertView and
 * keeps the found child views in a FaceViewHolder tag. It then decodes each image from the assets
 * folder face/common/ and shows the asset path as text. Item ids are simply positions.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import java.io.IOException;
import java.util.List;

/**
 * 表情展示适配器
 */
public class FaceGridAdapter extends BaseAdapter {

	/**
	 * Asset file names relative to face/common/. The list's size drives getCount.
	 */
	private List<String> faces;
	private Context context;

	public FaceGridAdapter(List<String> faces, Context context) {
		this.faces = faces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;
		// Views are inflated and looked up only when no recycled view is given. After that, the
		// tag holds the child views.
		if (convertView == null) {
			holder = new FaceViewHolder(this);
			// A null root means the layout's root params are not resolved against the parent.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.face_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.face_img);
			holder.text = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}
		try {
			// Each bind decodes the asset from scratch, e.g. "smile.png" opens
			// face/common/smile.png.
			Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets().open(
					"face/common/" + faces.get(position)));
			holder.image.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The text view receives the full asset path, not the bare name.
		holder.text.setText("face/common/" + faces.get(position));

		return convertView;
	}

}
