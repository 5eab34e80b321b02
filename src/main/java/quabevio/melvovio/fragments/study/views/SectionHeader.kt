package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import core.otRelatedContent.results.IRCSection
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Title row of one related-content section; every section but the first has a divider above it.
 */
@Composable
fun SectionHeader(section: IRCSection, showDivider: Boolean) {
    Column(modifier = Modifier.fillMaxWidth()) {
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = QuabeVioTheme.colors.otResourceGuideDividerColor
            )
        }
        Text(
            text = section.GetTitle(),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/** The header of the section at index among the sections. */
@Composable
fun RelatedContentSectionHeader(section: IRCSection, index: Int) = SectionHeader(section, index != 0)
