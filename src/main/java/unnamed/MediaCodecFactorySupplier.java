/*
 * Guava Supplier that, on each get, calls one of two static AsynchronousMediaCodecAdapter.Factory
 * methods with the captured int.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.AsynchronousMediaCodecAdapter;
import com.google.common.base.Supplier;

public final class MediaCodecFactorySupplier implements Supplier {
   public final int mode;
   public final int value;

   /**
    * The value comes first and the mode second; mode 0 picks call a, any other value picks b.
    */
   public MediaCodecFactorySupplier(int value, int mode) {
      this.mode = mode;
      this.value = value;
   }

   @Override
   public final Object get() {
      switch(this.mode) {
      case 0:
         return AsynchronousMediaCodecAdapter.Factory.a(this.value);
      default:
         return AsynchronousMediaCodecAdapter.Factory.b(this.value);
      }
   }
}
