/*
 * Lists brands in the order given and builds an alphabet index for fast scrolling. addList appends
 * and rebuilds the sections, which holds the distinct initials, and sectionPositions, which holds
 * the first list position of each, so the two lists stay index-aligned. getView shows the initial
 * above the first brand of each run, and a click on a name stores the brand id statically in
 * RentCarListActivity and RentCarListFragment and then finishes the hosting Activity.
 */
package com.velnemex.dandan.lfapp.ui.rentcar.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;
import com.velnemex.dandan.lfapp.bean.rentcar.Brand;
import com.velnemex.dandan.lfapp.fragment.RentCarListFragment;
import com.velnemex.dandan.lfapp.ui.rentcar.RentCarListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表适配器，按拼音首字母分组，点击品牌后回到车型列表按该品牌筛选
 */
public class BrandListAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<Brand> brands = new ArrayList<Brand>();
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();

	public BrandListAdapter(Context context) {
		this.mContext = context;
	}

	public void addList(List<Brand> list) {
		if (list != null) {
			brands.addAll(list);
		}
		buildSections();
		notifyDataSetChanged();
	}

	private void buildSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < brands.size(); i++) {
			String key = getSectionKey(brands.get(i));
			// A section starts only where the initial differs from the previous brand's, so the
			// list must already be sorted by pinyin; unsorted input yields repeated sections such
			// as A, B, A.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(key)) {
				sections.add(key);
				sectionPositions.add(i);
			}
		}
	}

	private String getSectionKey(Brand brand) {
		String pinYin = brand.getPinYin();
		if (TextUtils.isEmpty(pinYin)) {
			return "#";
		}
		// Only the first pinyin character counts; anything outside A to Z after upper-casing, and
		// empty or null pinyin, goes under #.
		char c = Character.toUpperCase(pinYin.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Brand getItem(int position) {
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_brand_list, null);
		}
		TextView indexTv = (TextView) convertView.findViewById(R.id.tv_brand_index);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_brand_name);
		final Brand brand = brands.get(position);
		int section = getSectionForPosition(position);
		// The header also needs a non-empty id, so a brand without one heads its section with no
		// header shown.
		if (getPositionForSection(section) == position && !TextUtils.isEmpty(brand.getId())) {
			indexTv.setVisibility(View.VISIBLE);
			indexTv.setText(sections.get(section));
		} else {
			indexTv.setVisibility(View.GONE);
		}
		nameTv.setText(brand.getName());
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RentCarListActivity.setBrandID(brand.getId());
				RentCarListFragment.setBrandID(brand.getId());
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[sections.size()]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Answers 0 when there are no sections and clamps other indexes to the first or last
		// section, so any value passed in gives a valid position.
		if (sectionPositions.isEmpty()) {
			return 0;
		}
		if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		if (sectionIndex >= sectionPositions.size()) {
			sectionIndex = sectionPositions.size() - 1;
		}
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Keeps the last section whose start is at or before position: with starts 0, 3 and 7,
		// position 5 gives section 1.
		int section = 0;
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
