/*
 * Validates check-digit identifiers and strict dates. isValidSsn and isValidTin share one mod-11
 * routine, calculate, with different weight tables. unmask strips separators so that masked input
 * can pass their length checks.
 */
package br.com.jalvetec.ambev.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat

class DocumentoValido {

    companion object {

        private val weightSsn = intArrayOf(11, 10, 9, 8, 7, 6, 5, 4, 3, 2)
        private val weightTin = intArrayOf(6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)

        fun unmask(s: String): String {
            var value = s.replace("[.]".toRegex(), "")
            value = value.replace("[-]".toRegex(), "")
            value = value.replace("[/]".toRegex(), "")
            value = value.replace("[(]".toRegex(), "")
            value = value.replace("[)]".toRegex(), "")
            return value.replace(" ", "").replace(",", "")
        }

        /**
         * Weights line up with the right end of the table. A 9-digit string uses 10 down to 2, and
         * the 10-digit string with its first check digit uses 11 down to 2. Remainders 0 and 1
         * give 0, and remainder 3 gives 8. Any non-digit makes parseInt throw.
         */
        private fun calculate(str: String, weight: IntArray): Int {
            var sum = 0
            var index = str.length - 1
            var digit: Int
            while (index >= 0) {
                digit = Integer.parseInt(str.substring(index, index + 1))
                sum += digit * weight[weight.size - str.length + index]
                index--
            }
            sum = 11 - sum % 11
            return if (sum > 9) 0 else sum
        }

        fun isValidSsn(ssn: String?): Boolean {
            // Rejects strings of one repeated character, then recomputes both check digits from
            // the first nine and compares the rebuilt string.
            return ssn != null && ssn.length == 11 && !ssn.matches(Regex(ssn.get(0) + "{11}")) &&
                    ssn == ssn.substring(0, 9) + calculate(ssn.substring(0, 9), weightSsn) +
                    calculate(ssn.substring(0, 9) + calculate(ssn.substring(0, 9), weightSsn), weightSsn)
        }

        @SuppressLint("SimpleDateFormat")
        fun validaData(data: String): Boolean {
            try {
                val formatter = SimpleDateFormat("MM/dd/yyyy")
                // Non-lenient parsing rejects out-of-range values such as month 13 or 02/30
                // instead of rolling them over.
                formatter.isLenient = false
                formatter.parse(data)
            } catch (e: Exception) {
                return false
            }
            return true
        }

        fun isValidTin(tin: String?): Boolean {
            return tin != null && tin.length == 14 && !tin.matches(Regex(tin.get(0) + "{14}")) &&
                    tin == tin.substring(0, 12) + calculate(tin.substring(0, 12), weightTin) +
                    calculate(tin.substring(0, 12) + calculate(tin.substring(0, 12), weightTin), weightTin)
        }
    }
}
