/*
 * Immutable holder of claims read from a JWT payload: validity and expiry flags, license status,
 * license type and edition, a feature list, an optional end time in milliseconds, and a user id.
 * equals, hashCode and toString all use the same eight fields. The string and Long fields are
 * compared and hashed null-safely.
 */
package app.licensing;

import java.util.List;
import java.util.Objects;

/** Parsed JWT payload claims. */
public final class JwtClaims {
    public final boolean valid;
    public final boolean expired;
    public final String licenseStatus;
    public final String licenseType;
    public final String selectedEdition;
    /**
     * Declared as Object, but the constructor only accepts a List<String>, so equality and hashing
     * use the list's own equals and hashCode.
     */
    public final Object features;
    /**
     * Optional value; a null compares equal only to null and contributes 0 to hashCode.
     */
    public final Long endDateMs;
    public final String userId;

    public JwtClaims(boolean valid, boolean expired, String licenseStatus, String licenseType,
              String selectedEdition, List<String> features, Long endDateMs, String userId) {
        this.valid = valid;
        this.expired = expired;
        this.licenseStatus = licenseStatus;
        this.licenseType = licenseType;
        this.selectedEdition = selectedEdition;
        this.features = features;
        this.endDateMs = endDateMs;
        this.userId = userId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JwtClaims)) {
            return false;
        }
        JwtClaims other = (JwtClaims) o;
        // features is compared with its own equals rather than Objects.equals, so this object's
        // features must be non-null when equals is called.
        return valid == other.valid
                && expired == other.expired
                && Objects.equals(licenseStatus, other.licenseStatus)
                && Objects.equals(licenseType, other.licenseType)
                && Objects.equals(selectedEdition, other.selectedEdition)
                && features.equals(other.features)
                && Objects.equals(endDateMs, other.endDateMs)
                && Objects.equals(userId, other.userId);
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(valid);
        result = 31 * result + Boolean.hashCode(expired);
        result = 31 * result + (licenseStatus == null ? 0 : licenseStatus.hashCode());
        result = 31 * result + (licenseType == null ? 0 : licenseType.hashCode());
        result = 31 * result + (selectedEdition == null ? 0 : selectedEdition.hashCode());
        // hashCode has the same requirement: features must be non-null, as it does in equals.
        result = 31 * result + features.hashCode();
        result = 31 * result + (endDateMs == null ? 0 : endDateMs.hashCode());
        return 31 * result + (userId == null ? 0 : userId.hashCode());
    }

    @Override
    public final String toString() {
        return "JwtClaims(valid=" + valid + ", expired=" + expired + ", licenseStatus=" + licenseStatus
                + ", licenseType=" + licenseType + ", selectedEdition=" + selectedEdition + ", features=" + features
                + ", endDateMs=" + endDateMs + ", userId=" + userId + ")";
    }
}
