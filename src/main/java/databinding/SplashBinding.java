package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.splash.SplashViewModel;

/** Binds R.layout.activity_splash, a plain progress screen with no bound views. */
public class SplashBinding extends ViewDataBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progress_bar, 1);
  }
  public final ProgressBar progressBar;
  protected SplashViewModel mViewModel;
  /** One bit for the view model and one for the first bind. */
  private long mDirtyFlags = -1L;

  public SplashBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private SplashBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    this.progressBar = (ProgressBar) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  /** Variable 1 is the view model; any other variable is not in this layout. */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == 1) {
      setViewModel((SplashViewModel) variable);
      return true;
    }
    return false;
  }

  public void setViewModel(SplashViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(1);
    requestRebind();
  }

  public SplashViewModel getViewModel() {
    return mViewModel;
  }

  /** A change of an observed field (property id 0: the value itself) marks its bit. */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (fieldId != 0 || localFieldId < 0 || localFieldId >= 0) {
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  /** No view of this layout is bound to the view model; this only clears the flags. */
  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
