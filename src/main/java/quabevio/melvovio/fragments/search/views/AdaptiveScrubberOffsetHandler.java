/*
 * Turns pointer positions on the search scrubber bar into calls on one of two static handlers, one
 * named for taps and one for drags. The constructor fixes the bar geometry (start and end offsets,
 * bar length, item size) and the two section lists, and each invoke forwards all of them unchanged
 * together with the incoming Offset, so both handlers see the same layout for every event until a
 * new instance is built.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.ui.geometry.Offset;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AdaptiveScrubberOffsetHandler implements Function1 {
    public final int variant;
    public final Function1 onSelected;
    public final int startOffset;
    public final int endOffset;
    public final int barLength;
    public final int itemSize;
    public final List sections;
    public final List sectionPositions;

    public AdaptiveScrubberOffsetHandler(Function1 onSelected, int startOffset, int endOffset, int barLength, int itemSize, List sections, List sectionPositions, int variant) {
        this.variant = variant;
        this.onSelected = onSelected;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.barLength = barLength;
        this.itemSize = itemSize;
        this.sections = sections;
        this.sectionPositions = sectionPositions;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // Variant 0 routes to handleTap and any other value to handleDrag; in both branches the
        // argument must be an Offset or the cast throws.
        switch (this.variant) {
            case 0: {
                Offset offset = (Offset) value;
                return SearchScrubberKt$AdaptiveScrubberBar$2$1$overlayMeasurable$1$1$1.handleTap(onSelected, startOffset, endOffset, barLength, itemSize, sections, sectionPositions, offset);
            }
            default: {
                Offset offset = (Offset) value;
                return SearchScrubberKt$AdaptiveScrubberBar$2$1$overlayMeasurable$1$2$1.handleDrag(onSelected, startOffset, endOffset, barLength, itemSize, sections, sectionPositions, offset);
            }
        }
    }
}
