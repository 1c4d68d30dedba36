/*
 * Robolectric unit tests for small ad and mediation model classes. They cover parcel round trips
 * of binder-carrying flags and states, the AdSettings builder's defaults and snapshots, and
 * CapabilityOptions bundles. They also cover NativeAdMapper accessors and ObjectWrapper's lookup
 * of local versus remote binders. The parcel tests go through roundTrip, which writes, rewinds,
 * reads back through the CREATOR and checks that the whole parcel was consumed.
 */
package ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ads.dynamic.ObjectWrapper;
import java.util.Map;
import mediation.CapabilityOptions;
import mediation.NativeAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdModelsTest {

    /**
     * Writes with flags 0, rewinds to position 0 and reads back with the given creator. The size
     * check fails if the creator reads fewer or more bytes than were written. The parcel is
     * recycled only when that assertion passes.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return read;
    }

    @Test
    public void parcelableFlagAndStateSurviveParcel() {
        Binder listener = new Binder();
        ParcelableFlag flag = roundTrip(new ParcelableFlag(true, listener), ParcelableFlag.CREATOR);
        assertTrue(flag.getFlag());
        // assertSame requires the binder read back to be the very object that was written.
        assertSame(listener, flag.getBinderInterface().asBinder());
        // A null listener must come back as a null interface rather than as a wrapper.
        assertNull(roundTrip(new ParcelableFlag(false, null), ParcelableFlag.CREATOR).getBinderInterface());

        Binder remote = new Binder();
        ParcelableState state = roundTrip(new ParcelableState(true, remote, null), ParcelableState.CREATOR);
        assertTrue(state.getFlag());
        assertSame(remote, state.getRemote().asBinder());
        assertNull(state.getBinderInterface());
        // This second state swaps which binder is null, so each slot is shown to round-trip on its
        // own.
        ParcelableState other = roundTrip(new ParcelableState(false, null, listener), ParcelableState.CREATOR);
        assertFalse(other.getFlag());
        assertNull(other.getRemote());
        assertSame(listener, other.getBinderInterface().asBinder());
    }

    @Test
    public void adSettingsBuildSnapshotsWithDefaults() {
        AdSettings.Builder builder = new AdSettings.Builder();
        // defaults is built before any setter runs. The final check shows that later setters do
        // not change an object that was already built.
        AdSettings defaults = builder.build();
        assertEquals(-1, defaults.getImageOrientation());
        assertEquals(0, defaults.getMediaAspectRatio());
        assertEquals(1, defaults.getAdChoicesPlacement());
        assertFalse(defaults.isStartMuted());
        assertNull(defaults.getVideoOptions());
        // The setters chain, each returning the builder.
        AdSettings set = builder.setAdChoicesPlacement(3).setStartMuted(true).setReturnUrlsForImages(true).build();
        assertEquals(3, set.getAdChoicesPlacement());
        assertTrue(set.isStartMuted());
        assertTrue(set.isReturnUrlsForImages());
        assertEquals(1, defaults.getAdChoicesPlacement());
    }

    @Test
    public void capabilityOptionsBundleHoldsStoredValue() {
        // The fallback -1 would appear if the key were missing, so 0 shows the key is written even
        // when no value was set.
        assertEquals(0, new CapabilityOptions().toBundle().getInt("capabilities", -1));
        CapabilityOptions options = new CapabilityOptions().withCapabilities(5);
        assertEquals(5, options.toBundle().getInt("capabilities"));
        // The value passed last is the one the next bundle holds.
        assertEquals(2, options.withCapabilities(2).toBundle().getInt("capabilities"));
        // Each toBundle call returns a new Bundle.
        assertNotSame(options.toBundle(), options.toBundle());
    }

    @Test
    public void nativeAdMapperKeepsViewsAndFlags() {
        // trackViews gets an empty body, since only the plain setters and getters are exercised.
        NativeAdMapper mapper = new NativeAdMapper() {
            @Override
            public void trackViews(View view, Map<String, View> clickable, Map<String, View> other) {
            }
        };
        View media = new View(RuntimeEnvironment.getApplication());
        View choices = new View(RuntimeEnvironment.getApplication());
        mapper.setMediaView(media);
        mapper.setAdChoicesContent(choices);
        mapper.setMediaContentAspectRatio(1.5f);
        mapper.setOverrideImageClickHandling(true);
        assertSame(media, mapper.getMediaView());
        assertSame(choices, mapper.getAdChoicesContent());
        // A delta of 0 demands the float back exactly.
        assertEquals(1.5f, mapper.getMediaContentAspectRatio(), 0);
        assertTrue(mapper.isOverrideImageClickHandling());
    }

    @Test
    public void objectWrapperFindsLocalObjectOrWrapsRemoteBinder() {
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {};
        // asInterface on a stub's own binder returns the stub itself.
        assertSame(local, ObjectWrapper.Stub.asInterface(local.asBinder()));
        Binder remote = new Binder();
        // A foreign Binder gets a proxy distinct from it, and the proxy's asBinder gives the
        // Binder back; null maps to null.
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(remote);
        assertNotSame(remote, proxy);
        assertSame(remote, proxy.asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
