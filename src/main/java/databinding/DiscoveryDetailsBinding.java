/*
 * Fills the discovery details screen from a DiscoveryDetailsViewModel. Setting variable 1 stores
 * the view model, points the tap listeners of six views at it and schedules a rebind.
 * executeBindings registers two observables, the loading flag and the discovery, so a change to
 * either marks the binding dirty and brings another full pass. Each pass sets the progress
 * visibility, then copies the discovery's texts, hiding optional rows whose text is empty, and
 * loads the thumbnail with Glide.
 */
package databinding;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.remote.model.Discovery;
import com.velrobex.yunocalendar.revamp.ui.discoverydetails.DiscoveryDetailsViewModel;
import com.velrobex.yunocalendar.widget.ReadMoreLinkClickTextView;

/** Binding of R.layout.activity_discovery_details: the fetched discovery's texts and logo, with the taps sent to the view model. */
public class DiscoveryDetailsBinding extends ViewDataBinding {
    public final CollapsingToolbarLayout collapsingToolbar;
    public final Toolbar toolbar;
    public final AppBarLayout appBarLayout;
    public final ImageView bannerImage;
    public final ImageView thumbnailImage;
    public final TextView textViewTitle;
    public final TextView textViewSubtitle;
    public final ProgressBar progressBar;
    public final RecyclerView galleryRecyclerView;
    public final ReadMoreLinkClickTextView descriptionView;
    public final ReadMoreLinkClickTextView conditionsView;
    public final TextView textViewLocation;
    public final TextView textViewPhone;
    public final TextView textViewWeb;
    public final Button buttonAddToCalendar;
    protected DiscoveryDetailsViewModel viewModel;
    private boolean dirty = true;

    public DiscoveryDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed fields: local id 0 is the loading flag and 1 is the discovery holder.
        super(bindingComponent, root, 2);
        collapsingToolbar = root.findViewById(R.id.collapsing_toolbar);
        toolbar = root.findViewById(R.id.toolbar);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        bannerImage = root.findViewById(R.id.banner_image);
        thumbnailImage = root.findViewById(R.id.thumbnail_image);
        textViewTitle = root.findViewById(R.id.text_view_title);
        textViewSubtitle = root.findViewById(R.id.text_view_subtitle);
        progressBar = root.findViewById(R.id.progress_bar);
        galleryRecyclerView = root.findViewById(R.id.gallery_recycler_view);
        descriptionView = root.findViewById(R.id.description_view);
        conditionsView = root.findViewById(R.id.conditions_view);
        textViewLocation = root.findViewById(R.id.text_view_location);
        textViewPhone = root.findViewById(R.id.text_view_phone);
        textViewWeb = root.findViewById(R.id.text_view_web);
        buttonAddToCalendar = root.findViewById(R.id.button_add_to_calendar);
        root.setTag(R.id.dataBinding, this);
    }

    /** Variable 1 is the view model; the views' taps go to it. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            viewModel = (DiscoveryDetailsViewModel) variable;
            // The listeners capture this instance, so they are replaced on each setVariable call
            // rather than reading the field at tap time.
            final DiscoveryDetailsViewModel model = viewModel;
            bannerImage.setOnClickListener(v -> model.onBannerClick());
            thumbnailImage.setOnClickListener(v -> model.onThumbnailClick());
            textViewLocation.setOnClickListener(v -> model.onLocationClick());
            textViewPhone.setOnClickListener(v -> model.onPhoneClick());
            textViewWeb.setOnClickListener(v -> model.onWebClick());
            buttonAddToCalendar.setOnClickListener(v -> model.onAddToCalendarClick());
            invalidateAll();
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // Without a view model nothing is registered and the views stay as they are.
        if (viewModel == null) return;
        // Registration comes before reading, so a change that lands while binding still marks the
        // binding dirty.
        updateRegistration(0, viewModel.loadingVisible);
        updateRegistration(1, viewModel.getDiscovery());
        progressBar.setVisibility(viewModel.loadingVisible.get() ? View.VISIBLE : View.GONE);
        Discovery discovery = viewModel.getDiscovery().get();
        // Until the discovery arrives only the progress bar is updated; the texts keep their
        // previous values.
        if (discovery == null) return;
        textViewTitle.setText(discovery.getTitle());
        textViewSubtitle.setText(discovery.getSubtitle());
        descriptionView.setText(discovery.getDescription());
        conditionsView.setText(discovery.getConditions());
        // Conditions are hidden when null or empty.
        conditionsView.setVisibility(TextUtils.isEmpty(discovery.getConditions()) ? View.GONE : View.VISIBLE);
        Discovery.Location location = discovery.getLocation();
        // A missing location hides the row the same way as an empty name.
        showText(textViewLocation, location == null ? null : location.getName());
        showText(textViewPhone, discovery.getPhoneNumber());
        showText(textViewWeb, discovery.getWebUrl());
        // The thumbnail is hidden and not loaded when its URL is null or empty, so no Glide
        // request starts for it.
        thumbnailImage.setVisibility(TextUtils.isEmpty(discovery.getThumbnailImageUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(discovery.getThumbnailImageUrl())) {
            Glide.with(thumbnailImage).load(discovery.getThumbnailImageUrl()).placeholder(R.drawable.image_placeholder).centerCrop().into(thumbnailImage);
        }
    }

    /**
     * Null or empty text hides the view; any other text shows it. Example: a phone number of ""
     * leaves the phone row gone.
     */
    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Either observed field changing marks the whole binding dirty, since executeBindings
        // always redoes every view.
        dirty = true;
        return true;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
