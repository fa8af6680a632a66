/*
 * Converts between amounts in cents and yuan strings, using BigDecimal for exact arithmetic
 * everywhere except formatYuan, which works on a double.
 */
package app.ui.feedback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class NumberFormatUtils {
    /**
     * 格式化人民币分转换元
     *
     * @param cents 金额
     */
    public static String formatCentsToYuan(int cents) {
        BigDecimal centsDecimal = new BigDecimal(cents);
        // Scale 2 is exact for whole cents, and the "0.##" pattern then drops trailing zeros: 1050
        // becomes 10.50 and prints "10.5", while 100 prints "1".
        BigDecimal yuan = centsDecimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        return new DecimalFormat("0.##").format(yuan);
    }

    /**
     * 格式化人民币分转换元
     *
     * @param cents 人民币(分)
     */
    public static String formatYuan(double cents) {
        double yuan = 0;
        yuan = cents * 1.0 / 100;
        String s = null;
        if (Math.abs(Math.floor(yuan) - yuan) == 0) {
            s = String.valueOf(((int) yuan));
        } else {
            s = String.valueOf(yuan);
        }
        return s;
    }

    /**
     * 元转分
     *
     * @param yuan 元
     * @return 分
     */
    public static String yuanToCents(String yuan) {
        if (yuan != null) {
            //需要转换，必须是数字
            if (Pattern.matches("\\d+(\\.\\d+)?", yuan)) {
                BigDecimal yuanDecimal = new BigDecimal(yuan);
                BigDecimal cents = yuanDecimal.multiply(new BigDecimal(100));
                // DecimalFormat rounds half-even by default: "1.005" gives 100.5 and prints "100",
                // while "1.015" gives 101.5 and prints "102".
                return new java.text.DecimalFormat("0").format(cents);
            }
        }
        return "0";
    }
}
