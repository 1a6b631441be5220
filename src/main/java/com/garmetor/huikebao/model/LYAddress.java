/*
 * One stored address whose fields have getters only, plus two helpers that format it for display:
 * getSpannableString builds the address line with an optional coloured tag, and getContactInfo
 * joins contact and tel with a single space.
 */
package com.garmetor.huikebao.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.garmetor.huikebao.R;

import java.io.Serializable;

public class LYAddress implements Serializable {
	private String contact;
	private String tel;
	private String province;
	private String city;
	private String country;
	private String detail_address;
	private String a_default;
	private String id;
	private String house_number;
	private String coor_y;
	private String coor_x;
	private String gender;
	private String tally;

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public String getA_default() {
		return a_default;
	}

	public String getId() {
		return id;
	}

	public String getHouse_number() {
		return house_number;
	}

	/** The address for a list row: the tag, when there is one, in colour before the address. */
	public SpannableString getSpannableString(Context context) {
		// A null or empty tally gives an empty tag, so the span below covers nothing; otherwise
		// the tag is bracketed and followed by a space.
		String tag = tally == null || tally.isEmpty() ? "" : "[" + tally + "] ";
		SpannableString text = new SpannableString(tag + detail_address + (house_number == null ? "" : house_number));
		// Colours only the tag: for tally "Home", detail_address "X Rd" and house_number "5", the
		// text is "[Home] X Rd5" and the span covers characters 0 to 7.
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, tag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	public String getContactInfo() {
		return contact + " " + tel;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public String getGender() {
		return gender;
	}

	public String getTally() {
		return tally;
	}
}
