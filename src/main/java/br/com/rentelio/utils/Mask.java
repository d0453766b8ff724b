package br.com.rentelio.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Máscara de digitação: cada '#' da máscara recebe um dígito, os demais caracteres são fixos.
 * Ex.: "###.###.###-##" transforma "12345678901" em "123.456.789-01".
 */
public class Mask {

	public static TextWatcher insert(final String mask, final EditText ediTxt) {
		return new TextWatcher() {
			boolean isUpdating;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Evita que o setText abaixo chame o watcher de novo
				if (isUpdating) {
					return;
				}
				// Only digits are kept, so fixed characters typed earlier are dropped and put back
				// by the mask.
				String digitos = s.toString().replaceAll("[^0-9]", "");
				StringBuilder mascara = new StringBuilder();
				int i = 0;
				for (char m : mask.toCharArray()) {
					// Stops at the first mask slot once the digits run out, so "123." becomes
					// "123". Digits beyond the mask's last '#' are cut.
					if (i >= digitos.length()) {
						break;
					}
					if (m == '#') {
						mascara.append(digitos.charAt(i++));
					} else {
						mascara.append(m);
					}
				}
				isUpdating = true;
				ediTxt.setText(mascara.toString());
				// Keeps the cursor after the last masked character.
				ediTxt.setSelection(mascara.length());
				isUpdating = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}
}
