package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

/**
 * Walks through the HTML content of an EPub product from a given block and passes everything
 * between the start block and the end block (or the block after the start block when there is no
 * end block) on to a {@link WordDataCollector}.
 */
public final class EpubBlockRangeParser extends OTBaseObject implements XmlHandler {
	/**
	 * The start block has not been reached yet.
	 */
	private static final int SEEK_STATE_BEFORE_TARGET = 0;

	/**
	 * Inside the requested range; content is forwarded to the handler.
	 */
	private static final int SEEK_STATE_REACHED_TARGET = 1;

	/**
	 * Past the requested range; parsing has been cancelled.
	 */
	private static final int SEEK_STATE_FINISHES = 3;

	public HtmlFragmentParser parser;
	public WordDataCollector handler;
	/**
	 * state only moves forward: from before the target, to reached the target, to finished.
	 */
	public int  state;
	public long startBlock;
	/**
	 * When endBlock is below 0, only the start block is collected.
	 */
	public long endBlock;
	/**
	 * inBody is true only between the body start and end tags. Elements before body are never
	 * forwarded.
	 */
	public boolean inBody;
	public long productId;
	public long currentBlockId;

	/**
	 * Opens the content file holding the block of the given location, seeks to the start of that
	 * block and parses from there with this object as the handler.
	 *
	 * @param location
	 * 		Location whose block the parsing starts at.
	 */
	public void seekToLocation(final otEPubWordLocation location)
	{
		final long bookId = location.productId;
		final long blockId = location.getSpineItemId();

		// Try to get the epub resource for the product
		final ProductContext product = otLibrary.getInstance().getPurchaseInfo(bookId);
		if (product == null) {
			otLogger.Instance().LogError(String.format("otContentBlockRange: failed to get epub resource for product ID %1$d block %2$d", bookId, blockId));
			return;
		}

		// Try to get block index for the product.
		final BlockQueries blockIndex = product.getNotes();
		if (blockIndex == null) {
			otLogger.Instance().LogError(String.format("otContentBlockRange: failed to get epub block index for product ID %1$d block %2$d", bookId, blockId));
			return;
		}

		// Try to get block for the blockIndex.
		final EPubBlockLocation block = blockIndex.getBlockById(blockId);
		if (block == null) {
			otLogger.Instance().LogError(String.format("otContentBlockRange: failed to get block ID %1$d in product ID %2$d ", blockId, bookId));
			return;
		}

		// Find the manifest item of the spine item that contains this block
		SpineItem spine = block.getSpineItem();
		ManifestItemRecord resource = null;
		if (spine != null) {
			// An item ID of zero or less leaves resource null. openContentStream is then called
			// with null, and a failure is logged below.
			long itemId = spine.GetInt64(SpineItem.getDefaultName());
			if (itemId > 0L) {
				resource = spine.manifest.getItem(itemId);
			}
		}
		ByteStream2 contentStream = product.openContentStream(resource);

		// The stream is opened before the try, so finally disposes it on every path, including the
		// early return.
		try {
			if (contentStream == null) {
				String identifier = (resource == null) ? ("<none>") : (resource.GetString("identifier"));
				otLogger.Instance().LogError(String.format("otContentBlockRange: failed to open manifest item %1$s for block %2$d in product ID %3$d", identifier, blockId, bookId));
				return;
			}

			contentStream.Seek((int)block.GetLocation().offset, 0);
			currentBlockId = -1L;  // unknown until the next data-block_id attribute
			// The element stack is rebuilt from the block's stored dom_path, so the parser starts
			// with that block's ancestors in place.
			final ElementStack domStack = otXmlElement.BuildDOMStackFromString(block.GetString("dom_path"));


			parser.parseDocument(contentStream, this, domStack, resource);
		} finally {
			if (contentStream != null) {
				contentStream.Dispose();
			}
		}
	}



	@Override
	public void onElementStart(ParseCancelable target, otXmlElement data)
	{
		if (!inBody) {
			// The body tag itself is not forwarded; it only switches inBody on.
			inBody = data.IsTagNamed("body");
			return;
		}

		// Block elements carry their block number in the data-block_id attribute.
		String blockIdStr = data.GetAttr("data-block_id");
		// Elements without the attribute keep the last block ID seen, so their content counts
		// toward the enclosing block.
		if (blockIdStr != null) {
			TextString blockIdTxt = new TextString(blockIdStr);
			currentBlockId = StringFormatUtils.parseLeadingLong(blockIdTxt.value);
		}

		switch (state) {
			case SEEK_STATE_BEFORE_TARGET: {
				// The test is >= rather than ==, so if the start block's ID never appears,
				// collection starts at the first later block.
				if (currentBlockId >= startBlock) {
					state = SEEK_STATE_REACHED_TARGET;
				}
			} break;
			case SEEK_STATE_REACHED_TARGET: {
				// Past the end block, or past the start block when there is no end block.
				if ( ((endBlock >= 0) && (currentBlockId > endBlock)) ||
						((endBlock < 0) && (currentBlockId > startBlock) ) ) {
					// The parse is cancelled and this element returns before forwarding, so the
					// element that opens the next block is never passed on.
					target.CancelParsing();
					state = SEEK_STATE_FINISHES;
					return;
				}
			} break;
		}

		// This check comes after the switch, so the element that first reaches the start block is
		// itself forwarded.
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}

		handler.showNote(target, data);
	}

	@Override
	public void onElementEnd(ParseCancelable target, otXmlElement data) {
		if (inBody && !data.IsTagNamed("body")) {
			if (state != SEEK_STATE_REACHED_TARGET) {
				return;
			}
			handler.showSection(target, data);
		} else {
			// The closing body tag resets inBody. Later content is only seen again after another
			// body start.
			inBody = false;
		}
	}

	@Override
	public void onValue(ParseCancelable target, String data)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}
		handler.bindTitle(target, data);
	}

	@Override
	public void onText(HtmlFragmentParser target, String text)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}
		handler.applyNote(target, text);
	}

	@Override
	public void onAttribute(HtmlFragmentParser target, String leaf)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}
		handler.applyStyle(target, leaf);
	}

	@Override
	public void onWordEnd(HtmlFragmentParser target)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}
		handler.clearHighlight(target);
	}

	@Override
	public void onWordStart(HtmlFragmentParser target)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}
		WordDataCollector handler = this.handler;
		// Records the handler's current position as the end of the collected range.
		handler.end = handler.position;
	}

	@Override
	public void onDone()
	{
		// Each document starts outside body. This also applies to the nested parse that onSkip
		// starts.
		inBody = false;
	}

	@Override
	public void onSkip(ParseCancelable target)
	{
		if (state != SEEK_STATE_REACHED_TARGET) {
			return;
		}

		// The end block lies further on: continue with the block after the current one.
		if ((endBlock > 0) && (endBlock > currentBlockId)) {
			final EPubBlockLocation currentBlock = otLibrary.getInstance().getPurchaseInfo(productId)
					.getNotes()
					.getBlockById(currentBlockId);
			final DataObject nextBlock = currentBlock.getNeighbor(1L);
			if (nextBlock != null) {
				// Starts a nested parse from offset 0 of the next block, reusing this object's
				// state and handler.
				seekToLocation(otEPubWordLocation.create(productId, nextBlock.GetObjectId(), 0L));
			}
		}
	}

	@Override
	public void ParserError(String reason)
	{
		// Only logs: parsing is not cancelled and state is unchanged.
		otLogger.Instance().LogError(String.format("otContentBlockRange: parser error in product %1$d block %2$d: '%3$s'", productId, currentBlockId, reason));
	}
}
