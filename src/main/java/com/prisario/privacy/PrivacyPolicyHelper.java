package com.prisario.privacy;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

public class PrivacyPolicyHelper {
	private static final String[] EU_COUNTRIES = {
			"DEU", // Germany
			"NLD", // Netherlands
			"BEL", // Belgium
			"LUX", // Luxembourg
			"FRA", // France
			"ITA", // Italy
			"DNK", // Denmark
			"IRL", // Ireland
			"GRC", // Greece
			"ESP", // Spain
			"PRT", // Portugal
			"SWE", // Sweden
			"FIN", // Finland
			"AUT", // Austria
			"CYP", // Cyprus
			"EST", // Estonia
			"LVA", // Latvia
			"LTU", // Lithuania
			"POL", // Poland
			"CZE", // Czech Republic
			"SVK", // Slovakia
			"SVN", // Slovenia
			"HUN", // Hungary
			"MLT", // Malta
			"ROU", // Romania
			"BGR", // Bulgaria
			"HRV", // Croatia
	};

	/**
	 * True only for a listed country whose user has not agreed; a refusal is saved as false, so
	 * the dialog is shown again.
	 */
	public static boolean shouldShowPolicy(Context context) {
		String iso3Country = null;
		try {
			// getISO3Country() throws when the locale has no three-letter country code; the locale
			// is then treated as outside the list.
			iso3Country = Locale.getDefault().getISO3Country();
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean euCountry = false;
		if (null != iso3Country) {
			// Uppercased so the comparison matches the uppercase codes in the list.
			iso3Country = iso3Country.toUpperCase();
			euCountry = Arrays.asList(EU_COUNTRIES).contains(iso3Country);
		}
		return euCountry && !context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).getBoolean("preference_privacy_agree", false);
	}

	public static void saveAgreement(Context context, boolean agree) {
		// Same file and key as shouldShowPolicy(); apply() writes in the background.
		context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE).edit().putBoolean("preference_privacy_agree", agree).apply();
	}
}
