/*
 * Replacement for the float menu library's FloatLogoMenu (the library is served by no registry
 * here): a logo laid over the activity's window at the top left or right. A click on the logo opens
 * the items beside it (the logo then shows logo1), another click closes them; a click on an item
 * tells the listener. The library's round menu background and red badges are not drawn.
 */
package com.yw.game.floatmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FloatLogoMenu {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private final Builder builder;
    private LinearLayout floatView;
    private ImageView logoView;
    private LinearLayout menuView;

    private FloatLogoMenu(Builder builder) {
        this.builder = builder;
    }

    private void show() {
        final Activity activity = builder.activity;
        floatView = new LinearLayout(activity);
        logoView = new ImageView(activity);
        logoView.setImageBitmap(builder.logo);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = menuView.getVisibility() != View.VISIBLE;
                menuView.setVisibility(open ? View.VISIBLE : View.GONE);
                logoView.setImageBitmap(open && builder.logo1 != null ? builder.logo1 : builder.logo);
                if (!open) {
                    builder.listener.dismiss();
                }
            }
        });
        menuView = new LinearLayout(activity);
        menuView.setVisibility(View.GONE);
        if (builder.bgDrawable != null) {
            menuView.setBackground(builder.bgDrawable);
        } else {
            menuView.setBackgroundColor(builder.backMenuColor);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final FloatItem item = builder.items.get(i);
            TextView itemView = new TextView(activity);
            itemView.setText(item.title);
            itemView.setTextColor(item.titleColor);
            itemView.setGravity(Gravity.CENTER);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null,
                    new BitmapDrawable(activity.getResources(), item.icon), null, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.listener.onItemClick(position, item.title);
                }
            });
            menuView.addView(itemView);
        }
        boolean right = builder.defaultLocation == RIGHT;
        floatView.addView(right ? menuView : logoView);
        floatView.addView(right ? logoView : menuView);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (right ? Gravity.RIGHT : Gravity.LEFT)));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) floatView.getParent();
        if (parent != null) {
            parent.removeView(floatView);
        }
    }

    public void destoryFloat() {
        hide();
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private Bitmap logo1;
        private int backMenuColor;
        private Drawable bgDrawable;
        private List<FloatItem> items = new ArrayList<>();
        private int defaultLocation = RIGHT;
        private FloatMenuView.OnMenuClickListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder logo1(Bitmap logo1) {
            this.logo1 = logo1;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCircle) {
            return this;
        }

        public Builder backMenuColor(int color) {
            this.backMenuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            this.items = items;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.defaultLocation = location;
            return this;
        }

        public Builder drawRedPointNum(boolean draw) {
            return this;
        }

        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            this.listener = listener;
            FloatLogoMenu menu = new FloatLogoMenu(this);
            menu.show();
            return menu;
        }
    }
}
