/*
 * Runs each JSONObjectConvert converter over JSON objects generated from its own model and checks
 * every public instance field of the result. The converter is first applied to an empty object
 * only to learn the model class. That class's fields then drive both the input keys and the
 * expected values, so a field added to a model is covered without changing the test. Each field is
 * fed as text, as a JSON number, as JSON null and as a missing key.
 */
package com.solrinix.genesis_core.control;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The converters the exit-door jobs read server rows with: every public field of the model comes
 * from the key of the same name; numbers may arrive as text or as JSON numbers; a missing or null
 * key gives "" / 0.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONObjectConvertTest {

    @Test
    public void convertersFillEveryModelFieldFromTheKeyOfTheSameName() throws Exception {
        check(JSONObjectConvert::JSON2DOCUMENT);
        check(JSONObjectConvert::JSON2DETAILS);
        check(JSONObjectConvert::JSON2STOCK);
        check(JSONObjectConvert::JSON2TILL);
        check(JSONObjectConvert::JSON2BRANCH);
        check(JSONObjectConvert::JSON2COMPANY);
        check(JSONObjectConvert::JSON2REPS);
    }

    private static void check(Function<JSONObject, Object> converter) throws Exception {
        // A converter that returned null for an empty object would fail here, at getClass.
        Class<?> model = converter.apply(new JSONObject()).getClass();
        JSONObject asText = new JSONObject();
        JSONObject asNumbers = new JSONObject();
        JSONObject asNulls = new JSONObject();
        for (Field f : fields(model)) {
            // String fields get "v-" plus the field name, int fields get 7, and every other field
            // gets 2.5. That last branch treats the remaining fields as float, matching the 2.5f
            // expected below.
            Object value = f.getType() == String.class ? "v-" + f.getName() : f.getType() == int.class ? 7 : 2.5;
            asText.put(f.getName(), String.valueOf(value));
            asNumbers.put(f.getName(), value);
            asNulls.put(f.getName(), JSONObject.NULL);
        }
        Object fromText = converter.apply(asText);
        Object fromNumbers = converter.apply(asNumbers);
        Object fromNulls = converter.apply(asNulls);
        Object fromEmpty = converter.apply(new JSONObject());
        for (Field f : fields(model)) {
            String where = model.getSimpleName() + "." + f.getName();
            // Float fields are compared as a boxed 2.5f. Because 2.5 is exact in binary, the text
            // "2.5" and the double 2.5 both convert to that float with no rounding.
            Object expected = f.getType() == String.class ? "v-" + f.getName() : f.getType() == int.class ? (Object) 7 : (Object) 2.5f;
            // A JSON null and a missing key must both give the type's default: "" for strings, 0
            // for ints and 0f for floats.
            Object empty = f.getType() == String.class ? "" : f.getType() == int.class ? (Object) 0 : (Object) 0f;
            assertEquals(where + " (text)", expected, f.get(fromText));
            assertEquals(where + " (number)", expected, f.get(fromNumbers));
            assertEquals(where + " (null)", empty, f.get(fromNulls));
            assertEquals(where + " (missing)", empty, f.get(fromEmpty));
        }
    }

    private static List<Field> fields(Class<?> model) {
        List<Field> list = new ArrayList<>();
        // getFields includes inherited public fields; static ones are dropped because they are not
        // per-row values.
        for (Field f : model.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        return list;
    }
}
