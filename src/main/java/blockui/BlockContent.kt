/*
 * Draws an advanced paywall's blocks in Compose and runs the forms among them. BlockContent
 * dispatches on the block's class and type, then draws each child through Block with the current
 * provider's palette and callbacks. A form block wraps those children in BlockForm, which
 * publishes a FormProviderData through LocalFormProvider. Fields, texts and buttons below read
 * that local. Input therefore updates the form's snapshot maps, texts can show the entered values,
 * and a button submits the form in place of the block's onClick.
 */
package blockui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import app.paywall.config.PaywallLocals
import locals.LocalOptions
import locals.blockProvider
import tech.poool.access.AccessStyles
import tech.poool.commons.oak.data.BlockFieldItem
import tech.poool.commons.oak.data.BlockItem
import tech.poool.commons.oak.data.BlockListItem
import util.BlockFilter
import util.BlockStyles

/** The form that the fields inside it fill in. */
val LocalFormProvider = compositionLocalOf<FormProviderData?> { null }

/**
 * Draws one block by its type ("list", "field", "text", "button", "form"), then the blocks inside
 * it with the same callbacks.
 */
@Composable
fun BlockContent(block: BlockItem, additionalTypes: Map<String, Any>, theme: AccessStyles?) {
    // Read once, so the children below are drawn with the same palette and callbacks as this
    // block.
    val provider = blockProvider.current
    when (block) {
        is BlockListItem -> BlockList()
        is BlockFieldItem -> BlockField(block)
        else -> Column(BlockStyles.style(provider.modifier, block.settings, block.styles, provider.palette, provider.paletteStyles)) {
            // Null outside any form. In that case buttons use the provider's onClick and texts get
            // only the config's variables.
            val form = LocalFormProvider.current
            when (block.type) {
                "text" -> {
                    // Map plus lets the right side win, so a form field key that matches a setting
                    // name replaces that setting's value in the text.
                    val variables = LocalOptions.current.variables() + form?.getFormTextReplacers().orEmpty()
                    Text(BlockFilter.filter(block.text, variables))
                }
                "button" -> Button({ if (form != null) form.onSubmit() else provider.onClick?.invoke(block) }) { Text(block.text) }
            }
            // Wrapped in a lambda so that a form can draw the children inside its own provider.
            val children = @Composable {
                @Suppress("UNCHECKED_CAST")
                block.content.forEach {
                    Block(
                        Modifier, it, additionalTypes, provider.palette, provider.paletteStyles as Map<String, Any>?,
                        provider.shouldDisplay, provider.onClick, provider.onTriggerEvent, provider.onDestroy,
                    )
                }
            }
            // Only a form's children see the form local; any other block draws its children
            // directly.
            if (block.type == "form") BlockForm(block, children) else children()
        }
    }
}

/** A text input, or a checkbox, bound to the form around it. */
@Composable
private fun BlockField(field: BlockFieldItem) {
    // Outside a form, the field falls back to a new FormProviderData built on each composition.
    val form = LocalFormProvider.current ?: FormProviderData()
    if (field.fieldType == "checkbox") {
        // Only a stored true counts as checked. A missing key or any other value shows the box
        // unchecked.
        val checked = form.values[field.fieldKey] == true
        // The whole row toggles, so tapping the label also flips the box; the Checkbox itself gets
        // no click handler.
        Row(Modifier.toggleable(checked) { form.onToggle(field, it) }) {
            Checkbox(checked, null)
            Text(field.text)
        }
    } else {
        // A missing value or a value that is not text shows an empty input.
        TextField(form.values[field.fieldKey] as? String ?: "", { form.onTextChange(field, it) }, label = { Text(field.text) })
    }
}

/**
 * Hands the form's state to its fields. A submit with invalid fields opens the paywall's sheet
 * with their labels; a valid one closes it and goes to the paywall's submit, which unlocks the page.
 */
@Composable
private fun BlockForm(block: BlockItem, content: @Composable () -> Unit) {
    val holder = PaywallLocals.holder.current
    // Keyed on the block, so a new form block starts with its own field list and empty maps.
    // filterIsInstance narrows the filtered blocks to fields.
    val fields = remember(block) { BlockFilter.filter(block.content) { it is BlockFieldItem }.filterIsInstance<BlockFieldItem>() }
    // values holds each field key's entry; valid, below, holds each key's validity.
    val values = remember(block) { SnapshotStateMap<String, Any?>() }
    val valid = remember(block) { SnapshotStateMap<String, Any?>() }
    var errors by remember(block) { mutableStateOf(emptyList<Any?>()) }
    var isLoading by remember(block) { mutableStateOf(false) }
    var isSent by remember(block) { mutableStateOf(false) }
    // These setters write through the delegated states, so the adapters can update the form and
    // trigger recomposition.
    val setErrors: (List<Any?>) -> Unit = { errors = it }
    val setLoading: (Boolean) -> Unit = { isLoading = it }
    val setSent: (Boolean) -> Unit = { isSent = it }
    val submit: (FormProviderData) -> Unit = { form ->
        val invalid = form.getValidationErrors(form.errors.orEmpty())
        form.setErrors(invalid)
        if (invalid.isEmpty()) {
            holder.dismissSheet()
            form.setSent(true)
            // Null values are dropped so the map fits submit's non-null Map<String, Any>. Passing
            // true as freePurchased lets PaywallData unlock the page once the send succeeds.
            holder.submit(form.values.filterValues { it != null }.mapValues { it.value!! }, true)
        } else {
            // Each invalid entry is cast to a field to show its label. For example, invalid fields
            // labelled Email and Name give "Email, Name".
            holder.showSheet(invalid.joinToString { (it as BlockFieldItem).text })
        }
    }
    // Rebuilt on each recomposition from the remembered state, so the local carries the current
    // errors, loading flag and sent flag.
    val data = FormProviderData(
        values, valid, errors, isLoading, isSent,
        TextChangeAdapter(fields, setErrors, values, valid),
        ToggleAdapter(fields, setErrors, values, valid),
        InternalSubmitForwarder(submit, values, valid, fields, isLoading, isSent, setLoading, setSent, setErrors, null, fields),
        setLoading, setSent, setErrors,
        ValidationErrorsAdapter(valid),
        FormTextReplacersAdapter(values, fields),
    )
    CompositionLocalProvider(LocalFormProvider provides data, content = content)
}
