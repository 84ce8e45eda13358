/*
 * When invoked, returns the RoteiroViewModel that Koin resolves for the given owner, qualifier and
 * parameters.
 */
package br.com.jalvetec.ambev.principal

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import br.com.jalvetec.ambev.rx.roteiro.viewmodel.RoteiroViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ActivityPrincipalRoteiroViewModelProvider(private val owner: LifecycleOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> RoteiroViewModel {
    override fun invoke(): RoteiroViewModel {
        // The owner must also be a ViewModelStoreOwner; if it is not, this cast throws
        // ClassCastException.
        return (owner as ViewModelStoreOwner).getViewModel(qualifier, clazz = RoteiroViewModel::class, parameters = parameters)
    }
}
