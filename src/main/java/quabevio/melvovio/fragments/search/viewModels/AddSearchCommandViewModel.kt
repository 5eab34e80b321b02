/*
 * Builds a search string from a fixed menu of commands, starting from the text held in the shared
 * settings cache. The state model carries the command list plus callbacks bound to the private
 * handlers, so the UI acts only through that state. Typing or adding a command replaces searchText
 * in the flow, and confirming writes it back to the cache.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.fragments.search.data.Command
import quabevio.melvovio.fragments.search.data.CommandType
import quabevio.melvovio.fragments.search.stateModels.AddSearchCommandStateModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.SettingsManager

class AddSearchCommandViewModel : ViewModel()
{

    private fun onAddCommand(command: Command)
    {
        val updatedSearchString = when(command.type)
        {
            // Joins with one space, so empty search text gives a result that starts with a space.
            CommandType.APPEND -> "${commandStateModel.value.searchText} ${command.command}"
            // Wrap the current search text in the command's group, closing it after the text
            CommandType.INSERT -> "${command.command.replace(")","")}${commandStateModel.value.searchText} )"

        }

        onSearchTextChanged(updatedSearchString)

    }

    private fun onConfirmSearch()
    {
        // Blank text is never written, so the cache keeps its earlier value.
        if(commandStateModel.value.searchText.isNotBlank())
        {
            globalParam.SetText(commandStateModel.value.searchText)
        }

    }

    private fun onSearchTextChanged(searchText : String)
    {
        updateStateModel(searchText)
    }

    private fun updateStateModel(searchText: String? = null)
    {
        // A null argument keeps the current text.
        _commandStateModel.update {currentModel->
            currentModel
                .copy(
                    searchText = searchText ?: currentModel.searchText
                )
        }
    }



    /**
     * Must stay above _commandStateModel, whose initializer reads globalParam.text, because
     * property initializers run in declaration order.
     */
    private val globalParam = SettingsManager.getInstance().cache

    private val _commandStateModel = MutableStateFlow(AddSearchCommandStateModel(
        searchText = globalParam.text ?: "",
        commands = listOf(Command.AND, Command.ALL, Command.OR, Command.ANY, Command.GROUP, Command.THEN, Command.FOLLOWED_BY, Command.WITHIN_VV_VERSES, Command.WITHIN_NN_WORDS, Command.WILDCARD, Command.STAR),
        onAddCommand = this::onAddCommand,
        onConfirmSearch = this::onConfirmSearch,
        onSearchTextChanged = this::onSearchTextChanged
    ))

    val commandStateModel = _commandStateModel.asStateFlow()


}
