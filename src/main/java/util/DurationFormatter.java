package util;

/**
 * DurationFormatter.java
 * Chức năng: Tiện ích định dạng khoảng thời gian (mili giây).
 * - Dùng chung một buffer ký tự tĩnh, được bảo vệ bằng khóa đồng bộ.
 */
public final class DurationFormatter {
    public static final Object lock = new Object();
    public static char[] buffer = new char[24];

    /**
     * Nối khoảng thời gian đã định dạng vào chuỗi (VÍ DỤ: +1d2h10m20s123ms).
     * - Sử dụng cơ chế lock và tái sử dụng mảng tĩnh `buffer`.
     */
    public static final void appendDuration(long millis, StringBuilder str) {
        // Formatting writes into the shared static buffer, so the lock must be held until the
        // characters have been copied out.
        synchronized (lock) {
            int len = formatDuration(millis);
            str.append(buffer, 0, len);
        }
    }

    public static final int formatDuration(long millis) {
        if (buffer.length < 0) {
            buffer = new char[0];
        }
        char[] targetBuf = buffer;
        // Zero is written as just "0", with no sign and no unit.
        if (millis == 0) {
            targetBuf[0] = '0';
            return 1; // "0"
        }
        
        char sign;
        if (millis > 0) {
            sign = '+';
        } else {
            // Long.MIN_VALUE stays negative after negation, so that value does not produce a valid
            // positive duration.
            millis = -millis;
            sign = '-';
        }
        
        // Tách phần mili giây và số giây
        int remainingMillis = (int) (millis % 1000); 
        int seconds = (int) Math.floor(millis / 1000L);
        int days = 0;
        
        // The check is strictly greater than, so exactly 86400 seconds stays in seconds, 86400
        // does not fit in the buffer, and the day is not split out. The same boundary rule applies
        // to hours and minutes.
        if (seconds > 86400) {
            days = seconds / 86400;
            seconds -= days * 86400;
        }
        
        int hours = 0;
        if (seconds > 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        
        int minutes = 0;
        if (seconds > 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        
        targetBuf[0] = sign;
        
        // Độ dài tối thiểu của mỗi trường (0: không đệm)
        int minDigits = 0;

        // Format các thành phần thời gian (d, h, m, s, ms)
        int pos = appendUnit(targetBuf, days, 'd', 1, false, minDigits);
        // pos != 1 is true once any larger unit has been written. When it is true, zero-valued
        // units are still printed. Example: 1 day and 0 hours gives "+1d0h…".
        pos = appendUnit(targetBuf, hours, 'h', pos, pos != 1, minDigits);
        pos = appendUnit(targetBuf, minutes, 'm', pos, pos != 1, minDigits);
        // Milliseconds are always written with an 'm', and the closing 's' is added afterwards to
        // form "ms". For example, 1500 ms becomes "+1s500ms".
        pos = appendUnit(targetBuf, remainingMillis, 'm', appendUnit(targetBuf, seconds, 's', pos, pos != 1, minDigits), true, minDigits);
        
        targetBuf[pos] = 's'; // hoàn tất hậu tố "ms"
        return pos + 1;
    }

    /**
     * Phân tách và ghi giá trị thành phần thời gian vào mảng ký tự buffer:
     * - Trích xuất hàng trăm, hàng chục, hàng đơn vị và suffix tương ứng.
     * - Bỏ qua giá trị <= 0 trừ khi always bật.
     */
    public static final int appendUnit(char[] buffer, int value, char suffix, int pos, boolean always, int minDigits) {
        if (!always && value <= 0) {
            return pos;
        }
        int hundreds;
        int hundredVal = value;
        int nextPos = pos;
        
        // Once a hundreds digit has been written, nextPos differs from pos, which forces the tens
        // digit to be written too. For example, 105 becomes "105", not "15".
        if ((always && minDigits >= 3) || hundredVal > 99) {
            hundreds = hundredVal / 100;
            buffer[pos] = (char) (hundreds + 48); // '0' ASCII offset
            nextPos++;
            hundredVal -= hundreds * 100;
        }
        
        if ((always && minDigits >= 2) || hundredVal > 9 || pos != nextPos) {
            int tens = hundredVal / 10;
            buffer[nextPos] = (char) (tens + 48);
            nextPos++;
            hundredVal -= tens * 10;
        }
        
        // Values of 1000 or more produce a non-digit character here, because only three digit
        // places are handled.
        buffer[nextPos] = (char) (hundredVal + 48); // digit
        buffer[nextPos + 1] = suffix;               // ký tự đơn vị
        return nextPos + 2;
    }
}
