package ua.solletec.olltv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pair;

import org.junit.Test;

import ru.valvonex.mapi.IpValidator;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.response.ErrorObject;
import ru.valvonex.sdk.IviSdk;
import ru.valvonex.tools.EventBus;
import ua.solletec.olltv.AppTest;

/** The app's start initialises the SDK, which then reaches its own hosts (here the stub) and parses the answer. */
public class SdkInitTest extends AppTest {

    @Test
    public void appStartInitialisesSdk() {
        assertNotNull(EventBus.getInst());
        Pair<WhoAmI, ErrorObject> answer = IpValidator.validateSync(IviSdk.getAppVersion(), null);
        assertNotNull(answer.first);
        assertEquals("UA", answer.first.country_code);
        assertTrue(state().sdkCalls().stream().anyMatch(call -> call.contains("whoami")));
    }
}
