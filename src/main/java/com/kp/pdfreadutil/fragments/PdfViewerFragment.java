/*
 * Shows one PDF, given by a Uri argument and an optional path, as a pager of per-page fragments
 * with a title, a page counter and a seek bar laid over it. onViewCreated reads the saved scroll
 * mode, binds the views, reads the arguments and calls loadDocument. loadDocument opens the
 * document only to read its page count and title, asks for a password through DialogHelper when
 * the file is locked, and then builds the horizontal or the vertical pager. Each page fragment
 * gets the Uri, its zero-based page number and the accepted password, and reports taps back to
 * toggle the overlay controls.
 */
package com.kp.pdfreadutil.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.kp.pdfreadutil.R;
import com.kp.pdfreadutil.adapters.TabFragmentAdapter;
import com.kp.pdfreadutil.utils.DialogHelper;
import com.kp.pdfreadutil.utils.PdfUtils;
import com.kp.pdfreadutil.utils.PrefsHelper;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfPasswordException;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

public class PdfViewerFragment extends Fragment implements PdfViewFragment.TapListener {
	/**
	 * password holds the password that last opened the document, "" for an unlocked file, and is
	 * handed to every page fragment.
	 */
	private String pdfTitle, password;
	private String pdfPath;
	private Uri pdfUri;
	/**
	 * currentPage is the zero-based index of the last selected page; both pager builders open on
	 * it, so switching modes keeps the reader's place.
	 */
	private int pageCount, currentPage;

	private boolean verticalMode;
	/**
	 * One flag drives the title, the seek bar and the page counter together; page scrolling clears
	 * it and taps toggle it.
	 */
	private boolean controlsVisible = false;

	private TextView pdfNameView, pageNoView;
	private SeekBar seekBar;

	private Menu menu;
	private ViewPager horizontalPager;
	private VerticalViewPager verticalPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pdf_viewpager, null, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		// The mode is read first because loadDocument chooses which pager to build from it.
		verticalMode = PrefsHelper.getInstance(getActivity()).getBoolean("PDF_VIEW_MODE_VERTICAL");
		findViews();
		setupSeekBar();
		// readArguments must run before loadDocument, which opens pdfUri; the first attempt uses
		// an empty password so an unlocked file opens without a prompt.
		readArguments();
		loadDocument("");
	}

	void loadDocument(String password) {
		// The document is opened here only for its metadata and closed again; the pages are drawn
		// by page fragments, which are given the Uri and password instead.
		PdfiumCore core = new PdfiumCore(getActivity());
		PdfDocument doc = null;
		ParcelFileDescriptor fd = null;
		try {
			fd = getActivity().getContentResolver().openFileDescriptor(pdfUri, "r");
			doc = core.newDocument(fd, password);

			pageCount = core.getPageCount(doc);
			pdfTitle = core.getDocumentMeta(doc).getTitle();
			// Prefer the file name (without the ".pdf" extension) over the document's title
			if(!PdfUtils.isBlank(pdfPath)) pdfTitle = new File(pdfPath).getName().replaceFirst("(?i)\\.pdf$", "");
			pdfNameView.setText(pdfTitle);
			// Seek bar progress runs from 1 to pageCount to match the shown page numbers;
			// onStopTrackingTouch subtracts 1, so with 12 pages progress 12 selects item 11.
			seekBar.setMax(pageCount);
			pageNoView.setText("1/" + pageCount);
			// The password is stored only after the document opened with it, so the pages receive
			// one that is known to work.
			this.password = password;
			core.closeDocument(doc);
		} catch (PdfPasswordException passwordException) {
			// A locked file hides the controls and opens the prompt; the return keeps the pager
			// from being built with no usable password.
			controlsVisible = false;
			updateControlsVisibility();
			// The toast appears only for a non-empty password, so the first silent attempt with ""
			// goes straight to the prompt with no error.
			if (password.length() > 0) Toast.makeText(getActivity(), "Incorrect password. Please try again.", Toast.LENGTH_SHORT).show();
			promptPassword();
			return;
		}
		catch (Exception e) {
			// Any other failure returns before a pager is built, so the screen shows no pages.
			if(doc != null) core.closeDocument(doc);
			return;
		} finally {
			// newDocument leaves the descriptor open when it throws; after closeDocument this does nothing.
			try { if (fd != null) fd.close(); } catch (IOException ignored) {}
		}
		if(verticalMode) {
			setupVerticalPager();
		} else {
			setupHorizontalPager();
		}
		// The controls are shown only once a pager is in place.
		controlsVisible = true;
		updateControlsVisibility();
	}

	// Resolves a content Uri to a file system path through its "_data" column
	public static String getPathFromUri(final Context context, final Uri uri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// A null cursor, a missing column or an empty result all end in the catch, so the
			// method returns null; finally closes the cursor either way.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
		} finally {
			if (cursor != null)  cursor.close();
		}
		return null;
	}

	void promptPassword() {
		DialogHelper.showPasswordDialog(getActivity(), new DialogHelper.InputListener() {
			@Override
			public void onInput(String pass) {
				// Each entry reruns the whole of loadDocument, so a wrong password loops back to
				// this dialog through the PdfPasswordException branch.
				loadDocument(pass);
			}
		});
	}

	void sharePdf() {
		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		// The Uri itself is attached as the stream, not the resolved path.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
		sharingIntent.setType("application/pdf");
		getActivity().startActivity(Intent.createChooser(sharingIntent, "Share PDF Via.."));
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Items already in the menu are removed before inflating, so only this fragment's set is
		// shown.
		menu.clear();
		inflater.inflate(R.menu.pdf_view_menu, menu);
		this.menu = menu;
		// This must follow the assignment above, because updateViewModeMenu dereferences the
		// stored menu.
		updateViewModeMenu();
	}

	void updateViewModeMenu() {
		// The item offers the other mode: while vertical it reads "Horizontal Mode".
		if(verticalMode) {
			menu.findItem(R.id.view_mode).setTitle("Horizontal Mode");
			menu.findItem(R.id.view_mode).setIcon(R.drawable.ic_horizontal_scroll);
		} else {
			menu.findItem(R.id.view_mode).setTitle("Vertical Mode");
			menu.findItem(R.id.view_mode).setIcon(R.drawable.ic_vertical_scroll);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share_pdf:
				sharePdf();
				break;

			case R.id.view_mode:
				// The new mode is saved so the next document opens in it, and the pager is rebuilt
				// on currentPage.
				verticalMode = !verticalMode;
				PrefsHelper.getInstance(getActivity()).setBoolean("PDF_VIEW_MODE_VERTICAL", verticalMode);
				updateViewModeMenu();
				if(verticalMode) {
					setupVerticalPager();
				} else {
					setupHorizontalPager();
				}
				break;

			case R.id.go_to_page:
				DialogHelper.showGoToPageDialog(getActivity(), new DialogHelper.InputListener() {
					@Override public void onInput(String text) {
						// The dialog forwards only non-empty text; page numbers are 1-based here,
						// so "5" in a 12-page file selects item 4, and any number above pageCount
						// gets the toast.
						int pageNo = Integer.parseInt(text);
						if(pageNo <= pageCount) {
							if(verticalMode) {
								verticalPager.setCurrentItem(--pageNo);
							} else {
								horizontalPager.setCurrentItem(--pageNo);
							}
						} else {
							Toast.makeText(getActivity(), "Invalid page No", Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;

			case R.id.go_to_first_page:
				if(verticalMode) {
					verticalPager.setCurrentItem(0);
				} else {
					horizontalPager.setCurrentItem(0);
				}
				break;

			case R.id.properties:
				StringBuilder builder = new StringBuilder();
				// Without a file path only the title and page count can be shown; with one, the
				// size and modification time are read from the file.
				if (PdfUtils.isBlank(pdfPath)) {
					builder.append("File Name: ").append(pdfTitle).append("\n\n");
					builder.append("No of Pages: ").append(pageCount).append("\n\n");
				} else {
					File file =  new File(pdfPath);
					builder.append("File Name: ").append(pdfTitle).append("\n\n");
					builder.append("Path: ").append(pdfPath).append("\n\n");
					builder.append("No of Pages: ").append(pageCount).append("\n\n");
					builder.append("Size: ").append(PdfUtils.formatFileSize(file.length())).append("\n\n");
					builder.append("Last Modified: ").append(PdfUtils.formatDate(file.lastModified(), PdfUtils.DateFormatStyle.PDF_PROPERTIES));
				}
				DialogHelper.showMessage(getActivity(), builder.toString());
				break;
		}
		// The superclass result is returned even for items handled above.
		return super.onOptionsItemSelected(item);
	}

	void findViews() {
		verticalPager = getView().findViewById(R.id.viewpager_pdf);
		horizontalPager = getView().findViewById(R.id.viewpager_pdf_horizontal);
		pdfNameView = getView().findViewById(R.id.tv_pdfname);
		pageNoView = getView().findViewById(R.id.tv_pdfpageno);
		seekBar = getView().findViewById(R.id.seek_page);
		// This call is what makes the host deliver onCreateOptionsMenu and onOptionsItemSelected
		// to this fragment.
		setHasOptionsMenu(true);
	}

	void setupSeekBar() {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			// The pager jumps only when the thumb is released, so dragging does not page through
			// every position on the way.
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				if(verticalMode) {
					verticalPager.setCurrentItem(seekBar.getProgress() - 1);
				} else {
					horizontalPager.setCurrentItem(seekBar.getProgress() - 1);
				}
			}
		});
	}

	void readArguments() {
		pdfPath = getArguments().getString("pdfPath");
		pdfUri = getArguments().getParcelable("pdfUri");
		// When no path is passed it is derived from the Uri: a file Uri gives it directly, a
		// content Uri is queried and may yield null, and any other scheme leaves it blank, so the
		// document title is kept and properties show no path.
		if (PdfUtils.isBlank(pdfPath)) {
			if (pdfUri.getScheme().equalsIgnoreCase("file")) {
				pdfPath = pdfUri.getPath();
			} else if (pdfUri.getScheme().equalsIgnoreCase("content")) {
				pdfPath = PdfViewerFragment.getPathFromUri(getActivity(), pdfUri);
			}
		}
	}

	void updateControlsVisibility() {
		if (controlsVisible) {
			pdfNameView.setVisibility(View.VISIBLE);
			seekBar.setVisibility(View.VISIBLE);
			pageNoView.setVisibility(View.VISIBLE);
		} else {
			pdfNameView.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			pageNoView.setVisibility(View.GONE);
		}
	}

	void setupHorizontalPager() {
		verticalPager.setVisibility(View.GONE);
		horizontalPager.setVisibility(View.VISIBLE);

		// Every build creates a new adapter with one fresh fragment per page, made up front for
		// all pageCount pages.
		TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
		for(int i=0; i<pageCount; i++) {
			PdfViewFragment fm = new PdfViewFragment();
			fm.setTapListener(this);
			Bundle b = new Bundle();
			b.putParcelable("pdfUri", pdfUri);
			b.putInt("pageno", i);
			b.putString("password", password);
			fm.setArguments(b);
			adapter.addFragment(fm, "" + i);
		}

		horizontalPager.setAdapter(adapter);
		horizontalPager.setPageTransformer(true, new DepthPageTransformer());
		// Old listeners are removed first, so rebuilding the pager does not stack duplicate
		// callbacks.
		horizontalPager.clearOnPageChangeListeners();
		horizontalPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int state) {}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Any scroll movement hides the overlay; a tap on a page brings it back.
				controlsVisible = false;
				updateControlsVisibility();
			}

			@Override public void onPageSelected(int position) {
				// The seek bar and counter show the 1-based number, while currentPage keeps the
				// 0-based index.
				seekBar.setProgress(position + 1);
				pageNoView.setText((position + 1) + "/" + pageCount);
				currentPage = position;
			}
		});
		// On the first build currentPage is 0; after a mode switch it is the page that was being
		// read.
		horizontalPager.setCurrentItem(currentPage);

	}

	/**
	 * Builds the vertical pager the same way as the horizontal one, only without a page
	 * transformer.
	 */
	void setupVerticalPager() {
		horizontalPager.setVisibility(View.GONE);
		verticalPager.setVisibility(View.VISIBLE);

		TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager());
		for(int i=0; i<pageCount; i++) {
			PdfViewFragment fm = new PdfViewFragment();
			fm.setTapListener(this);
			Bundle b = new Bundle();
			b.putParcelable("pdfUri", pdfUri);
			b.putInt("pageno", i);
			b.putString("password", password);
			fm.setArguments(b);
			adapter.addFragment(fm, "" + i);
		}

		verticalPager.setAdapter(adapter);
		verticalPager.clearOnPageChangeListeners();
		verticalPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int state) {}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				controlsVisible = false;
				updateControlsVisibility();
			}

			@Override public void onPageSelected(int position) {
				seekBar.setProgress(position + 1);
				pageNoView.setText((position + 1) + "/" + pageCount);
				currentPage = position;
			}
		});
		verticalPager.setCurrentItem(currentPage);
	}

	/**
	 * Page fragments call this through TapListener when the user taps a page.
	 */
	@Override public void onTap() {
		controlsVisible = !controlsVisible;
		updateControlsVisibility();
	}
}
