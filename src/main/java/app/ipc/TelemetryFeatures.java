/*
 * Declares one feature flag named CLIENT_TELEMETRY and an array holding only that flag.
 */
package app.ipc;

import features.FeatureFlag;

public final class TelemetryFeatures
{
	public static final FeatureFlag clientTelemetry = new FeatureFlag("CLIENT_TELEMETRY", 1L);
	public static final FeatureFlag[] allFeatures = { TelemetryFeatures.clientTelemetry };
}
