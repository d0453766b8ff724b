package br.com.rentelio;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's own shadows of TabActivity, ActivityGroup and TabHost keep fake tabs
 * and start no tab activity. These empty shadows, set in robolectric.properties, let Android's
 * real TabActivity, LocalActivityManager and TabHost code run instead. This host has no SDK
 * sandbox, which ActivityThread asks about when LocalActivityManager starts a tab's activity.
 */
public final class AbasReais {

	/**
	 * Extends ShadowActivity so the activity itself keeps Robolectric's shadow while
	 * ActivityGroup's own code runs.
	 */
	@Implements(ActivityGroup.class)
	public static class Grupo extends ShadowActivity {
	}

	/**
	 * Extends Grupo, just as TabActivity extends ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class Atividade extends Grupo {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Aba {
	}

	/**
	 * Named by string because the class is not in the SDK jars. Returning false makes every tab
	 * intent start as an ordinary activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SemSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context contexto, Intent intent) {
			return false;
		}
	}
}
