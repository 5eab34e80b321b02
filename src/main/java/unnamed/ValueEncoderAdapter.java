/*
 * ValueEncoder that dispatches on kind: 0 encodes a String through JsonDataEncoderBuilder.c, and
 * any other kind encodes a Boolean through JsonDataEncoderBuilder.a. A value of the wrong type
 * fails the cast with ClassCastException.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class ValueEncoderAdapter implements ValueEncoder
{
    public final int kind;

    public ValueEncoderAdapter(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void encode(Object value, Object target) throws IOException
    {
        switch (this.kind)
        {
            case 0:
                JsonDataEncoderBuilder.c((String) value, (ValueEncoderContext) target);
                break;

            default:
                JsonDataEncoderBuilder.a((Boolean) value, (ValueEncoderContext) target);
                break;
        }
    }
}
