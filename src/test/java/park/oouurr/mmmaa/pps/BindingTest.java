/*
 * Checks the generated binding classes under Robolectric. DataBindingUtil resolves force_power
 * through the app-level mapper to ForcePowerBindingImpl. The package mapper's tag checks, id
 * lookups and dependency list behave as asserted. The xxcv row binding finds its views by id and
 * names the one that is missing.
 */
package park.oouurr.mmmaa.pps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import park.oouurr.mmmaa.pps.databinding.ForcePowerBindingImpl;
import park.oouurr.mmmaa.pps.databinding.XxcvBinding;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void dataBindingUtilBindsForcePowerThroughTheAppMapper() {
        // A null parent with attach false gives a detached root, so getBinding on that root must
        // return this same binding.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.force_power, null, false);
        assertTrue(binding instanceof ForcePowerBindingImpl);
        assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        // bind on an already inflated view reaches the same class through the layout tag on its
        // root.
        assertTrue(DataBindingUtil.bind(inflater.inflate(R.layout.force_power, null)) instanceof ForcePowerBindingImpl);
    }

    @Test
    public void mapperRulesHoldAsWritten() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View untagged = new View(context);
        // A view without a tag fails before any layout check, both as a single root and inside a
        // root array.
        assertEquals("view must have a tag", assertThrows(RuntimeException.class,
                () -> mapper.getDataBinder(null, untagged, R.layout.force_power)).getMessage());
        assertEquals("view must have a tag", assertThrows(RuntimeException.class,
                () -> mapper.getDataBinder(null, new View[]{untagged}, R.layout.force_power)).getMessage());
        View other = new View(context);
        // With force_power's id, another layout's tag is rejected and quoted in the message. With
        // xxcv's id, the mapper has no entry and returns null rather than throwing.
        other.setTag("layout/xxcv_0");
        assertEquals("The tag for force_power is invalid. Received: layout/xxcv_0", assertThrows(
                IllegalArgumentException.class, () -> mapper.getDataBinder(null, other, R.layout.force_power)).getMessage());
        assertNull(mapper.getDataBinder(null, other, R.layout.xxcv));
        // Only force_power's tag maps to an id; null and unknown tags both give 0.
        assertEquals(R.layout.force_power, mapper.getLayoutId("layout/force_power_0"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/xxcv_0"));
        // Only the _all id has a name; id 1 yields null.
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        assertNull(mapper.convertBrIdToString(1));
        // The package mapper depends on exactly one other mapper, the base adapters mapper.
        assertEquals(1, mapper.collectDependencies().size());
        assertTrue(mapper.collectDependencies().get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }

    @Test
    public void rowViewBindingFindsItsFourViews() {
        // Each field must hold the child whose id matches its name.
        XxcvBinding row = XxcvBinding.inflate(inflater);
        assertEquals(R.id.r_name_mode, row.rNameMode.getId());
        assertEquals(R.id.r_des_mode, row.rDesMode.getId());
        assertEquals(R.id.r_image_mode, row.rImageMode.getId());
        assertEquals(R.id.r_like_mode, row.rLikeMode.getId());
        FrameLayout parent = new FrameLayout(context);
        // With attachToParent true, the row root becomes the parent's first child.
        XxcvBinding attached = XxcvBinding.inflate(inflater, parent, true);
        assertSame(attached.getRoot(), parent.getChildAt(0));
    }

    @Test
    public void rowViewBindingNamesTheMissingView() {
        XxcvBinding row = XxcvBinding.inflate(inflater);
        // Removing one required child makes bind throw, and the message holds the missing id's
        // full resource name.
        row.getRoot().removeView(row.rLikeMode);
        assertEquals("Missing required view with ID: park.oouurr.mmmaa.pps:id/r_like_mode", assertThrows(
                NullPointerException.class, () -> XxcvBinding.bind(row.getRoot())).getMessage());
    }
}
