package app.compat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import text.Strings;

public final class DeviceAccounts {
    private DeviceAccounts() {
    }

    /** E-mail addresses of the device's Google accounts: trimmed, lower-cased, without repeats, in order. */
    public static List<String> getEmails(Context context) {
        List<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            String email = Strings.trim(account.name).toLowerCase(Locale.ROOT);
            // Names that are not e-mail addresses are dropped.
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches() && !emails.contains(email)) {
                emails.add(email);
            }
        }
        return emails;
    }
}
