package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.config.Settings;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.settings.GeneralSetting;
import com.quanoria.property.PropertyListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reacts to changes of the license key setting by parsing it and checking it. It stores the
 * result, or a fallback Settings object, in the controller's license field and announces it with a
 * LICENSE event.
 */
class LicenseKeyListener implements PropertyListener<GeneralSetting> {
	final ResearcherController controller;

	LicenseKeyListener(
		final ResearcherController controller) {

		super();

		this.controller = controller;
	}

	@Override
	public void valueChanged(
		final GeneralSetting property,
		final Object oldValue,
		final Object newValue) {

		switch (property) {
		case LICENSE_KEY:
			// The cast sits outside the try, so a non-String value throws a ClassCastException to
			// the caller instead of taking the fallback path.
			final String licenseKey = (String)newValue;

			try {
				// Any exception from parsing or from the checks below lands in the catch block.
				controller.license = controller.parseSessionName(licenseKey);

				// validate license settings
				if (!"1".equals(controller.license.getVersion())) {
					throw new Exception();
				}

				// A license count of zero or less is rejected.
				if (controller.license.getLicenseCount() < 1) {
					throw new Exception();
				}

				// Expiry is checked only when a date is present; a license without one passes this
				// step.
				if (controller.license.hasExpiryDate()) {
					if (!controller.isFutureDate(controller.license.getExpiryDate())) {
						throw new Exception();
					}
				}
			} catch (final Exception e) {
				// reset licence settings
				final Map map = new HashMap(16);
				map.put("X", "true");

				final Settings settings = new Settings(map);

				// The fallback replaces whatever the parse may already have stored.
				controller.license = settings;
			}

			// Fires on both paths, so listeners always receive the license value now in force.
			controller.fireEvent(AppEvent.LICENSE, controller.license);
			break;
		default:
			break;
		}
	}
}
