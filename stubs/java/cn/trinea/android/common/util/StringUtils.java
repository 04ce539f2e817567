// Stand-in for the trinea android-common StringUtils (only isEmpty is used).
package cn.trinea.android.common.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
