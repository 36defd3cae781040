/*
 * Application subclass with no members of its own, so it keeps the default behaviour.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Application;

public class ResalehApplication extends Application {
}
