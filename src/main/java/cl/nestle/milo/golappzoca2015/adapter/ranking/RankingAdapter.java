/*
 * Binds a list of RankingDTO to rows inflated from list_ranking, showing position and name in a
 * bold font loaded once from assets. A row whose pintar value is "SI" gets the name from the
 * UsuarioDTO passed in and a green background. Any other row shows its own name and has its
 * background cleared. Recycled row views are reused and fully rebound.
 */
package cl.nestle.milo.golappzoca2015.adapter.ranking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {

    private Typeface yk_bold;
    private LayoutInflater layoutInflater;
    private ArrayList<RankingDTO> items;
    private final Activity context;

    /**
     * Supplies the name shown on the flagged row, so it must be non-null when any row carries
     * "SI".
     */
    private UsuarioDTO user;

    public RankingAdapter(Activity context, int textViewResourceId,
                          ArrayList<RankingDTO> objects, UsuarioDTO user) {

        this.context = context;
        this.items = objects;
        this.user = user;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        yk_bold = Typeface.createFromAsset(context.getAssets(), "fonts/yanone_kaffeesatz_bold.otf");

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            v = layoutInflater.inflate(R.layout.list_ranking, null);
        }

        RankingDTO ran = items.get(position);

        if (ran != null) {
            RelativeLayout sub_row_ranking = (RelativeLayout) v.findViewById(R.id.sub_row_ranking);
            TextView txt_posicion = (TextView) v.findViewById(R.id.txt_posicion);
            TextView txt_nombre    = (TextView) v.findViewById(R.id.txt_nombre);
            if (txt_posicion != null) {
                txt_posicion.setTypeface(yk_bold);
                txt_nombre.setTypeface(yk_bold);

                // getPosicion must be non-null, since toString is called on it.
                txt_posicion.setText(ran.getPosicion().toString());
                // The current user's row shows their own name and is highlighted
                if(ran.getPintar().trim().equalsIgnoreCase("SI")){
                    txt_nombre.setText(user.getNombre());
                    // The color string is parsed again on every bind of a flagged row.
                    sub_row_ranking.setBackgroundColor(Color.parseColor("#2b9a22"));
                }else{
                    txt_nombre.setText(ran.getNombre());
                    // Clearing is needed because rows are recycled; a view last used for the
                    // flagged row would otherwise stay green.
                    sub_row_ranking.setBackgroundDrawable(null);
                }
            }

        }
        return v;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the RankingDTO.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
