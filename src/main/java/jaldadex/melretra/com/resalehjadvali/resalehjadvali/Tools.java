/*
 * Static helpers for an Android app that serve several features: name lists for a selector,
 * fragment navigation, dp-to-pixel conversion, Persian and Latin digit conversion, and text
 * normalization for search and highlighting. It also covers a product-activation request over
 * HTTP, device information, and reversible AES string encryption. The class keeps no fields. Its
 * only shared state is the "IsRegistered" flag in default SharedPreferences, which
 * ValidateProductKey writes and IsProductRegistered reads. highlightText depends on
 * ToSearchFriendlyCharacters, so both sides of each comparison are normalized the same way.
 * encrypt and decrypt are inverses that must use the same key bytes and apply their Base64 and AES
 * steps in mirrored order.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;

import java.io.IOException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Tools {


    /**
     * Picks a fixed label array by question type, and any other type gets an empty array rather
     * than null. Both lists start with the same label at index 0. From index 1 on, the
     * TOZIHOLMASAEL list matches the getMarjaeName table entry for entry, so a position in that
     * list is a valid id. The HAJJ list has different entries and order, so its positions do not
     * map to those ids.
     */
    public static String[] getMarjaeList(int questionType) {
        if (questionType == BaseDataLayer.QUESTIONTYPE_HAJJ)
            return new String[]{"مرجع",
                    "امام",
                    "اراکی",
                    "اردبیلی",
                    "بهجت",
                    "تبریزی",
                    "خامنه ای",
                    "خوئی",
                    "سبحانی",
                    "سیستانی",
                    "صافی",
                    "فاضل",
                    "گلپایگانی",
                    "مکارم",
                    "نوری"};
        else if (questionType == BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL)
            return new String[]{"مرجع",
                    "امام",
                    "اراکی",
                    "بهجت",
                    "تبریزی",
                    "خوئی",
                    "زنجانی",
                    "سبحانی",
                    "سیستانی",
                    "صافی",
                    "فاضل",
                    "گلپایگانی",
                    "مظاهری",
                    "مکارم",
                    "نوری",
                    "وحید"};
        else
            return new String[0];


    }

    /**
     * Looks up a name by numeric id, with index 0 deliberately empty. Valid ids are 0 to 15; any
     * other id throws ArrayIndexOutOfBoundsException.
     */
    public static String getMarjaeName(int id) {
        String names[] = {
                "",
                "امام",
                "اراکی",
                "بهجت",
                "تبریزی",
                "خوئی",
                "زنجانی",
                "سبحانی",
                "سیستانی",
                "صافی",
                "فاضل",
                "گلپایگانی",
                "مظاهری",
                "مکارم",
                "نوری",
                "وحید"};

        return names[id];
    }

    /**
     * Swaps the fragment in R.id.content_frame and manages the back stack by name. A null name
     * replaces without recording a back-stack entry. The name "home" only clears the stack and
     * commits no transaction, leaving whatever was shown before the first recorded entry.
     */
    public static void ChangeFragment(android.app.FragmentManager fragmentManager, android.app.Fragment fragmentToReplace, String backStateName, boolean resetBackStack) {


        if (resetBackStack || "home".equals(backStateName)) {
            // The count is read once before popping, so the loop runs exactly that many times even
            // though popping shrinks the stack. popBackStackImmediate makes each pop take effect
            // before the next check.
            int count = fragmentManager.getBackStackEntryCount();

            for (int i = 0; i < count; ++i) {
                fragmentManager.popBackStackImmediate();
            }
        }
        // Skips the change entirely when the top back-stack entry already has this name, so
        // tapping the same destination twice does not stack duplicate entries. After a "home"
        // reset the stack is empty, so the check passes and falls through to the branches below.
        if (!(backStateName != null &&
                fragmentManager.getBackStackEntryCount() > 0 &&
                backStateName.equals(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName()))) {

            if (backStateName == null) {

                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                        .replace(R.id.content_frame, fragmentToReplace)
                        .commit();
            } else if (!backStateName.equals("home")) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                        .replace(R.id.content_frame, fragmentToReplace)
                        .addToBackStack(backStateName).commit();
            }
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates toward zero. For
     * example, 3 dp at density 1.5 gives 4.5, returned as 4.
     */
    public static int getPixelFromDP(int dp, DisplayMetrics dm) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                dm);

        return (int) px;

    }

    /**
     * First replaces the listed control characters with spaces, then maps each ASCII digit to its
     * Persian digit, for example "12" becomes "۱۲". Every other character passes through
     * unchanged, and a null argument throws on the first replace.
     */
    public static String ToFarsiNumber(String str) {
        String result = str;
        result = result.replace((char) 157, ' ');
        result = result.replace(' ', ' ');
        result = result.replace((char) 254, ' ');


        result = result.replace('0', '۰');
        result = result.replace('1', '۱');
        result = result.replace('2', '۲');
        result = result.replace('3', '۳');
        result = result.replace('4', '۴');
        result = result.replace('5', '۵');
        result = result.replace('6', '۶');
        result = result.replace('7', '۷');
        result = result.replace('8', '۸');
        result = result.replace('9', '۹');

        return result;

    }

    /**
     * Turns every right-to-left mark (U+200F) into a plain space. replaceAll treats the argument
     * as a regex, but this single character has no special meaning there.
     */
    public static String FixZeroWidthSpace(String str) {
        String result = str;
        result = result.replaceAll("\u200f", " ");
        return result;

    }

    /**
     * Any parse failure yields 0, including null, empty, non-numeric text, surrounding spaces and
     * values outside the int range (for example "99999999999"). A caller therefore cannot tell a
     * real "0" from bad input.
     */
    public static int toInt(String str) {
        int num;

        try {
            num = Integer.parseInt(str);

        } catch (Exception e) {
            return 0;

        }

        return num;
    }

    /**
     * Formats the current local time with a 24-hour clock ("HH") as year-month-day
     * hours:minutes:seconds, zero-padded.
     */
    public static String getDate() {

        String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();

        return date;
    }

    /**
     * Drops every whitespace-separated token that exactly equals an entry in the fixed list below,
     * and keeps all other tokens in order. Matching is case- and form-sensitive, so a token with
     * attached punctuation or a different letter variant is kept.
     */
    public static String removeStopWords(String str) {
        String StopWords[] = {

                "به",
                "با",
                "از",
                "تا",
                "و",
                "است",
                "هست",
                "هستم",
                "هستیم",
                "هستید",
                "هستند",
                "نیست",
                "نیستم",
                "نیستیم",
                "نیستند",
                "اما",
                "یا",
                "این",
                "آن",
                "اینجا",
                "آنجا",
                "بود",
                "باد",
                "برای",
                "که",
                "دارم",
                "داری",
                "دارد",
                "داریم",
                "دارید",
                "دارند",

                "چند",
                "را",
                "ها",
                "های",
                "می",
                "هم",
                "در",
                "باشم",
                "باشی",
                "باشد",
                "باشیم",
                "باشید",
                "باشند",
                "اگر",
                "مگر",
                "بجز",
                "جز",
                "الا",
                "اینکه",
                "چرا",
                /*  why */
                "کی",
                /*  when */
                "چه",
                /*  what */
                "چطور",
                "چی",
                "چیست",
                /*  is */
                "آیا",
                "چنین",
                /*  such */
                "اینچنین",
                "نخست",
                "اول",
                "آخر",
                "انتها",
                "صد",
                "هزار",
                "میلیون",
                "ملیون",
                "میلیارد",
                "ملیارد",
                "یکهزار",
                "تریلیون",
                "تریلیارد",
                "میان",
                "بین",
                "زیر",
                "بیش",
                "روی",
                "ضمن",
                "همانا",
                "ای",
                "بعد",
                "پس",
                "قبل",
                "پیش",
                "هیچ",
                "همه",
                "واما",
                "شد",
                /*  be simple past 3rd: Was */
                "شده",
                /*  be past participle: Been */
                "شدم",
                /*  be simple past 1st: I was */
                "شدی",
                /*  be simple past 2nd: you were */
                "شدیم",
                /*  be simple past 1st plural: We were */
                "شدند",
                /*  be simple past 3rd plural: They were */
                "یک",
                /*  one */
                "یکی",
                /*  one */
                "نبود",
                /*  nagation for verb "To be": Was not */
                "میکند",
                "میکنم",
                "میکنیم",
                "میکنید",
                "میکنند",
                "میکنی",
                "طور",
                "اینطور",
                "آنطور",
                "هر",
                "حال",
                /*  now */
                "مثل",
                /*  like */
                "خواهم",
                "خواهی",
                "خواهد",
                "خواهیم",
                "خواهید",
                "خواهند",
                "داشته",
                "داشت",
                "داشتی",
                "داشتم",
                "داشتیم",
                "داشتید",
                "داشتند",
                "آنکه",
                "مورد",
                "کنید",
                "کنم",
                "کنی",
                "کنند",
                "کنیم",
                "نکنم",
                "نکنی",
                "نکند",
                "نکنیم",
                "نکنید",
                "نکنند",
                "نکن",
                "بگو",
                "نگو",
                "مگو",
                "بنابراین",
                "بدین",
                "من",
                /*  I */
                "تو",
                /*  You */
                "او",
                /*  He/she */
                "ما",
                /*  We */
                "شما",
                /*  You plural */
                "ایشان",
                /*  They */
                "ی",
                "ـ",
                "هایی",
                "خیلی",
                "بسیار",
                "بر",
                "شود",
                "کرد",
                "کرده",
                "نیز",
                "خود",
                "شوند",
                "اند",
                "داد",
                "دهد"};

        // Splitting on whitespace runs means the output always uses single spaces. Leading
        // whitespace produces an empty first token, which is kept and adds a leading space.
        String[] AllWords = str.split("\\s+");


        boolean wordExists;
        StringBuilder sb = new StringBuilder();

        for (String AllWord : AllWords) {
            wordExists = false;

            // The inner loop does not stop at the first match. It keeps scanning, which changes
            // nothing except the time spent.
            for (String StopWord : StopWords) {
                if (StopWord.equals(AllWord)) {
                    wordExists = true;
                }
            }
            if (!wordExists) {
                sb.append(AllWord);
                // Every kept word is followed by a space, so the result always ends with a space.
                // For example "x y" becomes "x y ", and an empty input becomes " ".
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Exact inverse of the digit step in ToFarsiNumber: Persian digits become ASCII digits and
     * every other character is untouched. Typical use is before toInt, since Integer.parseInt
     * needs ASCII digits.
     */
    public static String ToEnglishNumber(String str) {
        String result = str;

        result = result.replace('۰', '0');
        result = result.replace('۱', '1');
        result = result.replace('۲', '2');
        result = result.replace('۳', '3');
        result = result.replace('۴', '4');
        result = result.replace('۵', '5');
        result = result.replace('۶', '6');
        result = result.replace('۷', '7');
        result = result.replace('۸', '8');
        result = result.replace('۹', '9');

        return result;

    }



    /**
     * Normalizes text so that differently typed spellings compare equal. It deletes diacritics and
     * some punctuation, then folds letter variants onto a single base form. The same function must
     * run on both the stored text and the query, as highlightText does, or matches are missed.
     */
    public static String ToSearchFriendlyCharacters(String str) {

        String delchars = "\u064B\u064C\u064D\u064E\u064F\u0650\u0651-*+.\u0653\u060C\u0655\u061B\u00BB\u0640:\u00BB\u0621\u0652\u065B";
        // Each character of the string above is removed one at a time, including Arabic diacritic
        // marks in the U+064B–U+0652 range and the ASCII marks '-', '*', '+', '.' and ':'.
        for (int i = 0; i < delchars.length(); i++) {
            str = str.replace(String.valueOf(delchars.charAt(i)), "");

        }
        // The folding runs after the deletions, so a letter left bare by a removed diacritic is
        // folded like any other. Precomposed forms are separate characters and are mapped
        // explicitly here.
        str = str.replace("إ", "ا");
        str = str.replace("آ", "ا");
        str = str.replace("أ", "ا");
        str = str.replace("\uFED9", "ک");
        str = str.replace("\u0643", "ک");
        str = str.replace("ة", "ه");
        str = str.replace("ئ", "ی");
        str = str.replace("ؤ", "و");
        str = str.replace(")", "");
        str = str.replace("(", "");
        str = str.replace("\u06C0", "ه");
        // Collapses heh followed by a right-to-left mark and Persian yeh into a single heh. This
        // replacement must run after the U+06C0 mapping above, so both spellings end in the same
        // form.
        str = str.replace("\u0647\u200F\u06CC", "ه");
        str = str.replace("مسیله", "مساله");
        return str;
    }

    /**
     * Rebuilds the text word by word and wraps each word that matches a search term in bold green
     * HTML. The comparison uses the normalized forms, but the original word is what gets output.
     * For example, "a b" with terms {"b"} gives "a <b><font color='#35b000'>b</font></b> ".
     */
    public static String highlightText(String bigString, String[] smallString) {

        String[] words = bigString.split("\\s+");

        // Early exits return the input untouched, with no trailing space added, when the text has
        // no tokens or there are no terms.
        if (words.length == 0)
            return bigString;

        if(smallString == null || smallString.length == 0)
            return bigString;

        final StringBuilder result = new StringBuilder(bigString.length());



        for (int i = 0; i < words.length; ++i) {
            boolean lastWord = true;
            for (int j = 0; j < smallString.length; ++j) {

                // Terms are trimmed after normalization but words are not. Words already contain
                // no whitespace because of the split, so only the term side needs trimming.
                if (ToSearchFriendlyCharacters(words[i]).equals(ToSearchFriendlyCharacters(smallString[j]).trim())) {
                    // Each matching term appends its own highlighted copy of the word. lastWord
                    // only suppresses the plain append.
                    result.append("<b><font color='#35b000'>" + words[i] + "</font></b>");

                    lastWord = false;
                }
            }
            if(lastWord)
                result.append(words[i]);
            // A space is added after every word, so runs of whitespace collapse to one space and
            // the output ends with a space.
            result.append(" ");
        }
        return result.toString();



    }




    /**
     * Returns false until ValidateProductKey has received a "1" response and stored true under
     * "IsRegistered" in the default preferences.
     */
    public static boolean IsProductRegistered(final Activity context) {

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);

        return settings.getBoolean("IsRegistered", false);

    }

    /**
     * Posts the Key and AndroidKey form fields asynchronously and returns at once. Callbacks run
     * on an OkHttp background thread, so every toast and activity change is posted with
     * runOnUiThread. The outcome depends only on the exact response body text.
     */
    public static void ValidateProductKey(final Activity context, final String Key, final String AndroidKey) {

        OkHttpClient client = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .add("Key", Key)
                .add("AndroidKey", AndroidKey)
                .build();

        final Request request = new Request.Builder()
                .url("https://activation.example/desktopmodules/Resale.RemoteApi/Api/KeyManager/ValidateKey")
                .post(body)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "دسترسی به اینترنت امکان پذیر نیست.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read before the status check, and a body can only be read once, so
                // responseData is the single copy used below.
                final String responseData = response.body().string();

                if (!response.isSuccessful()) {
                    // A non-success status leaves the callback by throwing here, so none of the
                    // branches below run and no message is shown.
                    throw new IOException("Unexpected code " + response);
                } else {
                    // Get response headers
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }
                }


                switch (responseData.toString()) {
                    case "1":
                        // key accepted: mark as registered and restart the main activity
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // apply updates the in-memory preferences immediately and writes
                                // to disk later. This means the ActivityMain started next already
                                // sees IsRegistered as true.
                                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("IsRegistered", true);
                                editor.apply();
                                Intent From_begin_i = new Intent(context, ActivityMain.class);
                                context.startActivity(From_begin_i);
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so the freshly started ActivityMain is the only one left.
                                context.finishAffinity();
                                Toast.makeText(context, "نرم افزار با موفقیت فعال شد.", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;

                    case "2":
                        // key invalid
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "کد وارد شده معتبر نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;
                    case "3":
                        // key already used
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "این کد قبلا استفاده شده است و معتبر نمی باشد", Toast.LENGTH_LONG).show();
                            }
                        });
                        break;

                    // Any other body, including an empty one, is ignored without any message.
                    default:

                }

            }


        });
    }

    /**
     * Reads the per-device Settings.Secure.ANDROID_ID string, which depends on the device and, on
     * newer Android versions, also on the app's signing key.
     */
    public static String GetAndroidKey(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
    }


    /**
     * Avoids repeating the maker when the model already starts with it, using a case-insensitive
     * comparison. For example, manufacturer "abc" with model "abc x1" gives "Abc x1", while model
     * "Z9" gives "Abc Z9".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest as is. Null or empty input returns
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Three steps run in order: Base64-encode the input, AES-encrypt those Base64 bytes, then
     * Base64-encode the ciphertext for transport as text. The "AES" transformation uses the
     * provider's default mode and padding. String bytes use the platform default charset, and
     * Base64.DEFAULT inserts line breaks in long output.
     */
    public static String encrypt(String Data) throws Exception {
        byte[] text1= Base64.encode(Data.getBytes(), Base64.DEFAULT);
        String key="YOUR_AES_KEY_16B";
        SecretKeySpec seckey= new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher=Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, seckey);
        byte[] encodedbyte= cipher.doFinal(text1);
        String base64Pdf = Base64.encodeToString(encodedbyte, Base64.DEFAULT);
        return base64Pdf;
    }

    /**
     * Undoes encrypt in reverse order: Base64-decode, AES-decrypt with the same key bytes, then
     * Base64-decode the recovered text. A wrong key or altered input makes doFinal throw rather
     * than return garbage, and the exception propagates to the caller.
     */
    public static String decrypt(String data) throws Exception {

        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec seckey= new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        byte[] decode = Base64.decode(data.getBytes(),Base64.DEFAULT);
        cipher.init(Cipher.DECRYPT_MODE, seckey);



        byte[] rawData = cipher.doFinal(decode);
        String result = new String(rawData);


        return  new String( Base64.decode(result,Base64.DEFAULT));

    }



}
