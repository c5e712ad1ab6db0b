package ua.solletec.olltv;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ua.solletec.olltv.ui.common.activity.AuthorizationActivity;
import ua.solletec.olltv.ui.common.activity.StartActivity;

/**
 * The start: brings up the stub servers and launches the manifest's launcher activity, follows the
 * route, prints the texts on screen and saves a PNG under target/. Run by the README's start command:
 * `mvn test -Dtest=StartApp#phone` (or `#tablet`), with `-Dapp.androidId=robolectric-bound-device` for a
 * device the stub data already binds to an account.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void phone() throws Exception {
        start("phone");
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        start("tablet");
    }

    private void start(String device) throws Exception {
        AppHost host = new AppHost();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        host.start(launcher);
        host.runUntil(() -> {
            Activity top = host.top();
            return top != null && !(top instanceof AuthorizationActivity) && !(top instanceof StartActivity);
        }, 20000);
        host.runUntil(() -> false, 3000);
        Activity top = host.top();
        System.out.println("== on screen (" + device + "): " + top.getClass().getName());
        for (String text : AppHost.texts(top.getWindow().getDecorView())) System.out.println("  " + text);
        File png = AppHost.screenshot(top, new File("target/start-" + device + ".png"));
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
