package core.deprecated.otFramework.common;

import core.otReader.textRendering.TextEngine;

/**
 * The platform's reader window as the old reader root (QuabeVio) drives it: repaint, full screen,
 * the ribbon state of an engine, and leaving the reader.
 */
public interface otReaderControl
{
	void Repaint(boolean immediately);

	void ToggleFullScreen();

	void UpdateRibbonStatusForTextEngine(TextEngine engine);

	void Exit();
}
