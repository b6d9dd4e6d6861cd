package base.fragment.base.fragment.util;

import com.ralsavex.staticvariable.ChatConstants;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Null and empty checks, and the format checks of user input and chat fields.
 */
public class CollectionUtils {
    /**
     * matches() requires the whole string to fit, so "12a" is false.
     */
    private static final Pattern DIGITS = Pattern.compile("[0-9]+");
    // Chinese characters, with the middle dot that separates the parts of some names.
    private static final Pattern CHINESE_NAME = Pattern.compile("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    /**
     * This is a 1, then 3 to 9, then nine more digits: 11 digits in all.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");
    // 15 digits (old cards) or 17 digits and a check character.
    private static final Pattern ID_CARD = Pattern.compile("[0-9]{15}|[0-9]{17}[0-9Xx]");

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True for one or more ASCII digits, such as a level "12"; false for null, "", "-1" or "1.5".
     */
    public static boolean isNumeric(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    /**
     * True when the level has an icon in ChatConstants.levelIcons.
     */
    public static boolean isValidLevel(String level) {
        // The key is looked up as given, with no numeric parsing.
        return ChatConstants.levelIcons.containsKey(level);
    }

    /**
     * Only the characters are checked, for example "张三" or "阿依古丽·买买提"; the caller checks the
     * length.
     */
    public static boolean isValidName(String name) {
        // Unlike isNumeric, a null name throws NullPointerException.
        return CHINESE_NAME.matcher(name).matches();
    }

    /**
     * An 11-digit mainland mobile number, for example "13812345678".
     */
    public static boolean isValidMobile(String mobile) {
        // A null number throws NullPointerException; spaces or a leading +86 fail the match.
        return MOBILE.matcher(mobile).matches();
    }

    /**
     * The format of a mainland ID card number; the check character is not verified.
     */
    public static boolean isValidIdCard(String idCard) {
        // This accepts 15 or 18 characters; a final x may be lower or upper case.
        return ID_CARD.matcher(idCard).matches();
    }
}
