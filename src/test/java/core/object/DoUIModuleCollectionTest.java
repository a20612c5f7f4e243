/*
 * Robolectric tests for a layout module loaded from the example host's main.ui. They cover its
 * children, adding a UI file as a child, argument checks in addUI, and cleanup on dispose. Each
 * test builds a fresh host, so module maps and logs do not carry over between tests.
 */
package core.object;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import example.Example.Host;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoUIModuleCollectionTest {
	private Host host;
	private DoUIModuleCollection main;
	private DoUIContainer container;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		main = host.open("main.ui");
		container = main.getCurrentUIContainer();
	}

	/**
	 * Calls the collection's getChildren method and returns the JSON array text of child ids, in
	 * order.
	 */
	private String children() throws Exception {
		DoInvokeResult _result = new DoInvokeResult(main.getUniqueKey());
		assertTrue(main.invokeSyncMethod("getChildren", null, host, _result));
		return _result.getResult().toString();
	}

	@Test
	public void loadModelCreatesTheChildren() throws Exception {
		assertEquals("[\"title\",\"note\"]", children());
		assertSame(main, container.getChildUIModuleByID("note").getParentUICollection());
		assertEquals(2, ((ViewGroup) main.getCurrentUIModuleView()).getChildCount());
		assertTrue(host.log.containsAll(Arrays.asList("didLoadView title", "didLoadView note")));
	}

	@Test
	public void addUILoadsAFileUnderTheGivenId() throws Exception {
		// Options {"x":30} override the item file's root node, and the init data {"n":1} reaches
		// the script loaded from item.ui.js.
		String _key = main.addUI(host, "item.ui", "{\"n\":1}", "{\"x\":30}", "item1");
		DoUIModule _item = container.getChildUIModuleByID("item1");
		assertEquals(_key, _item.getUniqueKey());
		// getX returns the design value from the options, not a scaled one.
		assertEquals(30, _item.getX(), 0);
		assertSame(main.getCurrentUIModuleView(), ((View) _item.getCurrentUIModuleView()).getParent());
		assertTrue(host.log.contains("script print('item') {\"n\":1}"));
		assertEquals("[\"title\",\"note\",\"item1\"]", children());
	}

	@Test
	public void addUIRefusesBadIdsAndMissingFiles() {
		// An empty id, an id already in the container, and a file the source system lacks each
		// throw with these messages.
		assertEquals("id不能为空", assertThrows(Exception.class,
				() -> main.addUI(host, "item.ui", null, null, "")).getMessage());
		assertEquals("id冲突", assertThrows(Exception.class,
				() -> main.addUI(host, "item.ui", null, null, "title")).getMessage());
		assertEquals("试图打开一个无效的页面文件:none.ui", assertThrows(Exception.class,
				() -> main.addUI(host, "none.ui", null, null, "none")).getMessage());
	}

	@Test
	public void disposeLeavesPageContainersAndParent() throws Exception {
		main.addUI(host, "item.ui", null, null, "item1");
		main.addUI(host, "item.ui", null, null, "item2");
		DoUIModule _item = container.getChildUIModuleByID("item1");
		// Disposing one child must remove it from the container, the parent's child list, the host
		// module map and the getChildren output.
		_item.dispose();
		assertNull(container.getChildUIModuleByID("item1"));
		assertNull(_item.getUIContainer());
		assertFalse(main.getChildUIModules().contains(_item));
		assertFalse(host.modules.containsKey(_item.getUniqueKey()));
		assertEquals("[\"title\",\"note\",\"item2\"]", children());
		DoUIModule _title = container.getChildUIModuleByID("title");
		// Disposing the parent cascades to every remaining child and empties the host module map.
		main.dispose();
		assertTrue(host.modules.isEmpty());
		assertNull(_title.getCurrentUIModuleView());
		assertNull(_title.getParentUICollection());
		assertNull(container.getChildUIModuleByID("title"));
	}
}
