/*
 * Each implementation reads its own inputs when isValid is called and returns whether they pass.
 */
package validation

/** A Validator which can test validity of some criteria.  */
interface Validator {

    fun isValid(): Boolean
}
