/*
 * Robolectric tests for a UI module's model loading, zoom-scaled geometry, property flow to its
 * view, and its built-in sync and async methods, run against the example host's main.ui. The
 * assertions expect a page zoom of one half, so design coordinates are halved on screen.
 */
package core.object;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import example.Example;
import example.Example.Host;
import example.Example.Label;
import example.Example.Layout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoUIModuleTest {
	private Host host;
	private DoUIModuleCollection main;
	private DoUIModule title;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		main = host.open("main.ui");
		title = main.getCurrentUIContainer().getChildUIModuleByID("title");
	}

	@Test
	public void loadModelAppliesOnlyGivenRegisteredKeys() throws Exception {
		Label _label = new Label();
		// loadModel applies only registered keys: "unknown" is ignored, and the second call
		// changes only the keys it names, so width from the first call survives.
		_label.loadModel(new JSONObject("{\"width\":50,\"tag\":\"t\",\"unknown\":1}"));
		_label.loadModel(new JSONObject("{\"x\":7,\"tag\":{\"k\":1}}"));
		assertEquals("7", _label.getPropertyValue("x"));
		assertEquals("50", _label.getPropertyValue("width"));
		// An object value for tag is not text, and the test expects it to become the empty string.
		assertEquals("", _label.getPropertyValue("tag"));
		assertNull(_label.getPropertyValue("unknown"));
		assertEquals("true", _label.getPropertyValue("visible"));
		assertArrayEquals(new int[] { 0, 0, 0, 0 }, _label.getMargins());
	}

	@Test
	public void geometryScalesByTheParentZoom() throws Exception {
		// The design values x 20, y 40, width 200 and height 60 are each multiplied by the zoom of
		// one half.
		assertEquals(10, title.getRealX(), 0);
		assertEquals(20, title.getRealY(), 0);
		assertEquals(100, title.getRealWidth(), 0);
		assertEquals(30, title.getRealHeight(), 0);
		DoUIModule _note = main.getCurrentUIContainer().getChildUIModuleByID("note");
		// Width "-1" in the file is expected to read back as WRAP_CONTENT and to stay unscaled in
		// the real width.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, _note.getWidth(), 0);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, _note.getRealWidth(), 0);
		// 父collection的缩放比为0时按1
		title.setParentUICollection(new Layout());
		// With a zoom of 1, the real x equals the design x of 20.
		assertEquals(20, title.getRealX(), 0);
	}

	@Test
	public void propertiesReachTheViewUnlessRefused() throws Exception {
		View _view = (View) title.getCurrentUIModuleView();
		// The view was built from the model: scaled width and x, plus the file's red background.
		assertEquals(100, _view.getLayoutParams().width);
		assertEquals(10, _view.getX(), 0);
		assertEquals(Color.RED, ((ColorDrawable) _view.getBackground()).getColor());
		title.setPropertyValue("bgColor", "#00FF00");
		assertEquals(Color.GREEN, ((ColorDrawable) _view.getBackground()).getColor());
		// The view vetoes changes to id, so the stored id stays "title".
		title.setPropertyValue("id", "other");
		assertEquals("title", title.getPropertyValue("id"));
	}

	@Test
	public void syncMethods() throws Exception {
		DoInvokeResult _result = new DoInvokeResult(title.getUniqueKey());
		assertTrue(title.invokeSyncMethod("getInit", null, host, _result));
		JSONObject _init = (JSONObject) _result.getResult();
		assertEquals("title Label " + title.getUniqueKey(), _init.getString("id") + " "
				+ _init.getString("type") + " " + _init.getString("address"));
		assertTrue(title.invokeSyncMethod("getRect", null, host, _result));
		// getRect reports design values, not the scaled values checked above.
		assertEquals("{\"x\":20,\"y\":40,\"height\":60,\"width\":200}", _result.getResult().toString());
		assertTrue(title.invokeSyncMethod("redraw", null, host, _result));
		assertTrue(host.log.contains("redraw title"));
		// An unknown method name is passed on to the view, which logs it and returns false.
		assertFalse(title.invokeSyncMethod("blink", null, host, _result));
		assertTrue(host.log.contains("view blink"));
		// remove detaches the view, leaving main with one child.
		assertTrue(title.invokeSyncMethod("remove", null, host, _result));
		assertNull(title.getCurrentUIModuleView());
		assertEquals(1, ((ViewGroup) main.getCurrentUIModuleView()).getChildCount());
	}

	@Test
	public void showHideAndAnimateCallBack() throws Exception {
		View _view = (View) title.getCurrentUIModuleView();
		// Without animationType, hiding is immediate and the callback runs synchronously.
		assertTrue(title.invokeAsyncMethod("hide", new JSONObject(), host, "hidden"));
		assertEquals(View.GONE, _view.getVisibility());
		assertEquals("false", title.getPropertyValue("visible"));
		assertTrue(host.log.contains("callback hidden"));
		title.invokeAsyncMethod("show", new JSONObject("{\"animationType\":\"fade\"}"), host, "shown");
		assertEquals(View.VISIBLE, _view.getVisibility());
		assertEquals("true", title.getPropertyValue("visible"));
		// A fade reports only when its animator ends, so the callback waits for idle.
		assertFalse(host.log.contains("callback shown"));
		Example.idle();
		assertTrue(host.log.contains("callback shown"));
		// The host's only multiton is the Fade, and its unique key serves as the animation
		// address.
		String _fade = host.multitons.keySet().iterator().next();
		title.invokeAsyncMethod("animate", new JSONObject().put("animation", _fade), host, "animated");
		Example.idle();
		assertTrue(host.log.contains("callback animated"));
		assertFalse(title.invokeAsyncMethod("blink", new JSONObject(), host, "b"));
		assertTrue(host.log.contains("view blink"));
	}

	@Test
	public void animateNeedsAKnownAnimation() {
		// A missing animation address and an unknown one both throw.
		assertThrows(Exception.class,
				() -> title.invokeAsyncMethod("animate", new JSONObject(), host, "a"));
		assertThrows(Exception.class, () -> title.invokeAsyncMethod("animate",
				new JSONObject("{\"animation\":\"nowhere\"}"), host, "a"));
	}
}
