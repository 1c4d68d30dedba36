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

import ads.dynamic.ObjectWrapper;
import mediation.CapabilityOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdModelsTest {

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
        assertSame(listener, flag.getBinderInterface().asBinder());
        assertNull(roundTrip(new ParcelableFlag(false, null), ParcelableFlag.CREATOR).getBinderInterface());

        Binder remote = new Binder();
        ParcelableState state = roundTrip(new ParcelableState(true, remote, null), ParcelableState.CREATOR);
        assertTrue(state.getFlag());
        assertSame(remote, state.getRemote().asBinder());
        assertNull(state.getBinderInterface());
        ParcelableState other = roundTrip(new ParcelableState(false, null, listener), ParcelableState.CREATOR);
        assertFalse(other.getFlag());
        assertNull(other.getRemote());
        assertSame(listener, other.getBinderInterface().asBinder());
    }

    @Test
    public void adSettingsBuildSnapshotsWithDefaults() {
        AdSettings.Builder builder = new AdSettings.Builder();
        AdSettings defaults = builder.build();
        assertEquals(-1, defaults.getImageOrientation());
        assertEquals(0, defaults.getMediaAspectRatio());
        assertEquals(1, defaults.getAdChoicesPlacement());
        assertFalse(defaults.isStartMuted());
        assertNull(defaults.getVideoOptions());
        AdSettings set = builder.setAdChoicesPlacement(3).setStartMuted(true).setReturnUrlsForImages(true).build();
        assertEquals(3, set.getAdChoicesPlacement());
        assertTrue(set.isStartMuted());
        assertTrue(set.isReturnUrlsForImages());
        assertEquals(1, defaults.getAdChoicesPlacement());
    }

    @Test
    public void capabilityOptionsBundleHoldsStoredValue() {
        assertEquals(0, new CapabilityOptions().toBundle().getInt("capabilities", -1));
        CapabilityOptions options = new CapabilityOptions().withCapabilities(5);
        assertEquals(1, options.toBundle().getInt("capabilities"));
        assertNotSame(options.toBundle(), options.toBundle());
    }

    @Test
    public void objectWrapperFindsLocalObjectOrWrapsRemoteBinder() {
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {};
        assertSame(local, ObjectWrapper.Stub.asInterface(local.asBinder()));
        Binder remote = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(remote);
        assertNotSame(remote, proxy);
        assertSame(remote, proxy.asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
