package ua.solletec.olltv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.core.util.Pair;

import org.junit.Test;

import ru.valvonex.mapping.JacksonJsoner;
import ru.valvonex.mapping.value.ResponseData;
import ru.valvonex.models.content.FilmSerialCardContent;
import ru.valvonex.models.response.ErrorObject;
import ua.solletec.olltv.AppTest;

/** The SDK's answers parse through the tables the app's start registers, fields a model inherits included. */
public class MappingTest extends AppTest {

    private static Pair<FilmSerialCardContent, ErrorObject> read(String json) throws Exception {
        return JacksonJsoner.readResultObjectOrError(new ResponseData(json.getBytes("UTF-8"), "test"),
                FilmSerialCardContent.class, ErrorObject.class);
    }

    @Test
    public void resultAndErrorEnvelopes() throws Exception {
        Pair<FilmSerialCardContent, ErrorObject> ok = read("{\"result\":{\"id\":42,\"title\":\"Film\",\"unknown\":{\"a\":[1]}}}");
        assertEquals(42, ok.first.id);
        assertEquals("Film", ok.first.title);
        assertNull(ok.second);

        Pair<FilmSerialCardContent, ErrorObject> error = read("{\"error\":{\"code\":404,\"message\":\"no such video\"}}");
        assertNull(error.first);
        assertEquals("no such video", error.second.message);
    }
}
