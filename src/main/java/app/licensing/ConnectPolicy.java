/*
 * Immutable value holding which connect actions are permitted, whether a renewal toast should
 * show, and an optional remaining day count. toMap exposes the same six fields under keys that
 * match the field names. equals, hashCode and toString all cover the same six fields, so two
 * policies with equal flags and day count compare equal and hash alike.
 */
package app.licensing;

import basetypes.Pair;
import collections.Maps;

import java.util.Map;
import java.util.Objects;

/** Per-action connect policy. */
public final class ConnectPolicy {

    public final boolean allowNtrip;
    public final boolean allowRover;
    public final boolean allowDepth;
    public final boolean allowMapSurvey;
    public final boolean showRenewalToast;
    /**
     * May be null; toMap then stores null under "remainingDays", equals compares it with
     * Objects.equals, and hashCode counts it as 0.
     */
    public final Integer remainingDays;

    public ConnectPolicy(boolean allowNtrip, boolean allowRover, boolean allowDepth,
                         boolean allowMapSurvey, boolean showRenewalToast, Integer remainingDays) {
        this.allowNtrip = allowNtrip;
        this.allowRover = allowRover;
        this.allowDepth = allowDepth;
        this.allowMapSurvey = allowMapSurvey;
        this.showRenewalToast = showRenewalToast;
        this.remainingDays = remainingDays;
    }

    /**
     * Each key is the field name verbatim, so a consumer reading "allowRover" gets the boxed value
     * of allowRover, and "remainingDays" may map to null.
     */
    public final Map<String, Object> toMap() {
        return Maps.mapOf(
                new Pair<>("allowNtrip", allowNtrip),
                new Pair<>("allowRover", allowRover),
                new Pair<>("allowDepth", allowDepth),
                new Pair<>("allowMapSurvey", allowMapSurvey),
                new Pair<>("showRenewalToast", showRenewalToast),
                new Pair<>("remainingDays", remainingDays)
        );
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectPolicy)) {
            return false;
        }
        ConnectPolicy other = (ConnectPolicy) o;
        return allowNtrip == other.allowNtrip
                && allowRover == other.allowRover
                && allowDepth == other.allowDepth
                && allowMapSurvey == other.allowMapSurvey
                && showRenewalToast == other.showRenewalToast
                && Objects.equals(remainingDays, other.remainingDays);
    }

    /**
     * Folds the fields with multiplier 31 in the same order equals compares them, which keeps it
     * consistent with equals. Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(allowNtrip);
        result = 31 * result + Boolean.hashCode(allowRover);
        result = 31 * result + Boolean.hashCode(allowDepth);
        result = 31 * result + Boolean.hashCode(allowMapSurvey);
        result = 31 * result + Boolean.hashCode(showRenewalToast);
        return 31 * result + (remainingDays == null ? 0 : remainingDays.hashCode());
    }

    @Override
    public final String toString() {
        return "ConnectPolicy(allowNtrip=" + allowNtrip + ", allowRover=" + allowRover + ", allowDepth=" + allowDepth
                + ", allowMapSurvey=" + allowMapSurvey + ", showRenewalToast=" + showRenewalToast
                + ", remainingDays=" + remainingDays + ")";
    }
}
